/*
 * Settings screen that shows the stored phone number and sends taps to password change, two
 * agreement pages, an account-removal notice and logout. Logout goes through a confirmation
 * dialog. On confirm it clears the token and login flag, stops push, opens the code-login screen
 * and finishes the open activities.
 */
package com.sylezo.user.ui.mine

import com.blankj.utilcode.util.ActivityUtils
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.sylezo.user.AppConfig
import com.sylezo.user.AppContext
import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.push.JPushUtil
import com.sylezo.user.ui.common.UserAgreementActivity
import com.sylezo.user.ui.login.ChangePwdActivity
import com.sylezo.user.ui.login.LoginByCodeActivity
import com.sylezo.user.utils.BaseUtils

import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_setting

    override fun initView() {
        setToolbar("设置")
        tv_phone.text = AppConfig.PHONE
    }

    override fun setListener() {
        tv_exit.setOnClickListener { exitApp() }
        ll_change_pwd.setOnClickListener { startActivity<ChangePwdActivity>() }
        ll_yhxy.setOnClickListener { UserAgreementActivity.start(activity, "用户协议", AppConfig.YHXY) }
        ll_yszc.setOnClickListener { UserAgreementActivity.start(activity, "隐私政策", AppConfig.YSZC) }
        ll_zx.setOnClickListener {
            // No callback is passed and showCancel is false, so this dialog only informs; the text
            // sends the user to email.
            BaseUtils.confirmDialog(activity,"如果您想更正、删除个人信息或注销用户账号，请通过邮箱contact@mail.example联系我们，我们将在15个人工作日内处理。", showCancel = false)
        }
    }

    /**
     * 提示退出App
     */
    private fun exitApp() {
        BaseUtils.confirmDialog(activity, "确认退出登录吗？", MaterialDialog.m { dialog, _ ->
            dialog.dismiss()
            AppConfig.TOKEN = ""
            AppConfig.IS_LOGIN = false
            JPushUtil.stopPush(AppContext.context)
            // The login screen is started first because the start is only queued, so finishing all
            // current activities next empties the back stack without closing it.
            startActivity<LoginByCodeActivity>()
            ActivityUtils.finishAllActivities()
        })
    }
}
