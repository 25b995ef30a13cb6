/*
 * Holds login steps shared by login screens. These are sending an SMS code, storing the logged-in
 * user and opening the main screen, removing WeChat authorization through JShare, and opening the
 * agreement pages. Subclasses call these from their own click handlers and request callbacks.
 * saveUserInfo2Activity is the common end point after a login request succeeds.
 */
package com.sylezo.user.ui.login

import android.widget.TextView
import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.wechat.Wechat
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.CommonApi
import com.sylezo.user.bean.SmsBean
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.Initial
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.checkInput
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.ui.MainActivity
import com.sylezo.user.ui.common.UserAgreementActivity
import com.sylezo.user.utils.BaseUtils
import org.jetbrains.anko.startActivity

abstract class BaseLoginActivity : BaseActivity() {
    fun getPhoneCode(phone: String, tv: TextView) {
        // The request is sent only when checkInput returns non-null for the phone. The hint string is
        // passed along as its message.
        checkInput(phone, getString(R.string.hint_input_phone))?.let {
            launchNet(
                    RetrofitClient.getInstance().create(CommonApi::class.java).sendsmsAsync(phone),
                    object : NetCallBack<SmsBean>() {
                        // On success the user sees a toast. BaseUtils.startTimer then gets the
                        // button and its get_code label, so the button's state is driven from
                        // there.
                        override fun onSuccess(result: SmsBean) {
                            ToastUtils.showShort(getString(R.string.send_success))

                            BaseUtils.startTimer(tv, getString(R.string.get_code))
                        }
                    },
                    scope
            )
        }
    }

    /**
     * The token is written to both AppConfig and Initial so that both holders have it. All session
     * fields, including IS_LOGIN and USER, are set before MainActivity is started, so the next
     * screen can read them.
     */
    fun saveUserInfo2Activity(result: UserBean) {
        AppConfig.TOKEN = result.token
        Initial.TOKEN = result.token
        AppConfig.PHONE = result.mobile
        AppConfig.ID = result.id
        AppConfig.IS_LOGIN = true
        AppConfig.USER = result

        // The switch to MainActivity and this screen's finish are handed to uiThread with this
        // activity and 100L. They run only after the session state above is stored.
        uiThread(this, 100L) {
            startActivity<MainActivity>()
            finish()
        }
    }

    /**
     * 取消授权
     */
    fun delAuthorize() {
        // The outcome of removing the WeChat authorization is only logged. Completion, cancel and
        // error do not change any app state.
        JShareInterface.removeAuthorize(Wechat.Name, object : AuthListener {
            override fun onComplete(p0: Platform?, p1: Int, p2: BaseResponseInfo?) {
                LogUtils.e("删除授权成功")
            }

            override fun onCancel(p0: Platform?, p1: Int) {
                LogUtils.e("取消删除授权")

            }

            override fun onError(p0: Platform?, p1: Int, p2: Int, p3: Throwable?) {
                LogUtils.e("删除授权失败")

            }
        })
    }

    /**
     * Only type 1 opens the user agreement (AppConfig.YHXY). Any other value opens the privacy
     * policy (AppConfig.YSZC).
     */
    fun showUserAgreement(type: Int) {
        if (type == 1) {
            UserAgreementActivity.start(activity, "用户协议", AppConfig.YHXY)
        } else {
            UserAgreementActivity.start(activity, "隐私政策", AppConfig.YSZC)
        }
    }
}
