/*
 * Shows the current class's details and lets the user leave that class. initView fills the avatar
 * and name from AppConfig.USER, and initData then fetches the class by AppConfig.CLASS_ID and
 * fills four text fields. The quit button asks for confirmation before quit() sends the leave
 * request. Only a successful response sends EventClassBean(1) on Bus, shows a toast and closes the
 * screen. A failed request keeps the screen open.
 */
package com.sylezo.user.ui.study_class.class_info

import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.ClassApi
import com.sylezo.user.bean.ClassBean
import com.sylezo.user.bean.EventClassBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.loadAvatar
import com.sylezo.user.ui.login.UserInfoActivity
import com.sylezo.user.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_study_class_detail.*
import org.jetbrains.anko.startActivity

class StudyClassDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_study_class_detail
    }

    override fun initView() {
        setToolbar("班级详情")
        registerLoadingLoadsir()
        // AppConfig.USER is force-unwrapped, so opening this screen with no user set throws here.
        img_avatar.loadAvatar(AppConfig.USER!!.avatar)
        tv_name.text = AppConfig.USER!!.real_name
    }

    override fun setListener() {
        tv_name.setOnClickListener {
            startActivity<UserInfoActivity>()
        }

        tv_quit.setOnClickListener {
            // quit() runs only from the dialog's confirm callback, so tapping the button alone
            // never leaves the class.
            BaseUtils.confirmDialog(activity, "请确认是否退出当前班级？", { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the request starts, so the confirmation prompt
                // and the progress dialog are never shown together.
                quit()
            })
        }
    }


    override fun initData() {
        launchNet(
            request = RetrofitClient.getInstance().create(ClassApi::class.java)
                .classDetailAsync(AppConfig.CLASS_ID),
            success = object : NetCallBack<ClassBean>() {
                override fun onSuccess(result: ClassBean) {
                    tv_class.text = result.name
                    tv_number.text = result.class_number
                    tv_teacher.text = result.teacher_name
                    tv_time.text = result.class_year

                    // showSuccess is called only after all four fields are filled, and this
                    // callback never calls it on failure.
                    showSuccess()
                }
            },
            scope = scope
        )
    }

    fun quit() {
        launchNet(
            request = RetrofitClient.getInstance().create(ClassApi::class.java)
                .quitClassAsync(AppConfig.CLASS_ID),
            success = object : NetCallBack<String>(dialog = dialog("退出中")) {
                override fun onSuccess(result: String) {
                    // Other screens subscribed to EventClassBean can react to the exit, and
                    // finish() follows only after the server confirms it.
                    Bus.send(EventClassBean(1))
                    ToastUtils.showShort("退出成功")
                    finish()
                }
            },
            scope = scope
        )
    }

}
