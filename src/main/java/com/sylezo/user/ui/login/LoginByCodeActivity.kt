/*
 * Signs in with a phone number and an SMS code. setListener wires the buttons and asks ShareTrace
 * for install data, and its paramsData becomes spread_uid. login sends the phone, the code and
 * spread_uid to loginByCodeAsync, and the returned UserBean goes to saveUserInfo2Activity.
 */
package com.sylezo.user.ui.login

import cn.net.shoot.sharetracesdk.AppData
import cn.net.shoot.sharetracesdk.ShareTrace
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.extension.checkInput
import com.sylezo.user.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_login_by_code.*

/**
 * Sign-in with the phone and the code that the server sends to it.
 */
class LoginByCodeActivity : BaseLoginActivity() {

    // The invite id of the install trace; empty when there is none.
    private var spread_uid = ""

    override fun getLayoutId(): Int = R.layout.activity_login_by_code

    override fun hasToolbar(): Boolean = false

    private fun login() {
        // The nested ?.let lets the request run only when checkInput gives a non-null value for
        // both the phone and the code. A null from either stops login before any network call.
        checkInput(et_phone.text.toString(), getString(R.string.hint_input_phone))?.let { phone ->
            checkInput(et_code.text.toString(), getString(R.string.hint_input_code))?.let { code ->
                launchNet(RetrofitClient.getInstance().create(UserApi::class.java).loginByCodeAsync(phone, code, spread_uid),
                    object : NetCallBack<UserBean>(dialog = dialog("登录中")) {
                        override fun onSuccess(result: UserBean) {
                            saveUserInfo2Activity(result)
                        }
                    }, scope)
            }
        }
    }

    override fun setListener() {
        tv_get_code.setOnClickListener { getPhoneCode(et_phone.text.toString(), tv_get_code) }
        bt_login.setOnClickListener { login() }
        tv_yhxy.setOnClickListener { showUserAgreement(1) }
        tv_yszc.setOnClickListener { showUserAgreement(2) }
        // spread_uid changes only in onInstall. If login runs before that, or only onError is
        // called, the request goes out with an empty spread_uid.
        ShareTrace.getInstallTrace(object : ShareTraceInstallListener {
            override fun onInstall(data: AppData) {
                spread_uid = data.paramsData
            }

            override fun onError(code: Int, msg: String) {}
        })
    }
}
