/*
 * Screen for resetting a forgotten password with an SMS code. setListener sends the get-code and
 * submit clicks to the activity's own onClick, which picks the action by view id. getPhoneCode
 * sends a code to the typed number, and changePwd sends the number, code and new password to
 * forgotPwdAsync, closing the screen on success.
 */
package com.sylezo.user.ui.login

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.CommonApi
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.SmsBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.checkInput
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_forgot_pwd.*

class ForgotPwdActivity : BaseActivity() {
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }
    override fun getLayoutId(): Int {
        return R.layout.activity_forgot_pwd
    }

    override fun initView() {
        setToolbar("忘记密码")
    }

    // super.onClick runs first for every click. Ids other than these two get no further handling
    // here.
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvGetCode -> {
                getPhoneCode()
            }
            R.id.btRegister->{
                changePwd()
            }

        }
    }

    private fun changePwd() {
        checkInput(et_phone.text.toString(), getString(R.string.hint_input_phone))?.run {
            checkInput(etCode.text.toString(), getString(R.string.hint_input_code))?.run {
                // The phone, code and password are checked in that order, and no second password
                // entry is read on this screen.
                checkInput(etPwd.text.toString(), getString(R.string.hint_input_pwd))?.run {
                    // This is the same six-character minimum as the change-password screen. A
                    // five-character value stops the method through the inline run.
                    if (etPwd.text.toString().length < 6) {
                        ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
                        return
                    }
                    // The arguments are positional, so their order of phone, code, password must
                    // match the parameter order of forgotPwdAsync.
                    val deferred = api.forgotPwdAsync(et_phone.text.toString(), etCode.text.toString(), etPwd.text.toString())

                    launchNet(deferred, object : NetCallBack<String>(dialog = dialog(getString(R.string.dialog_register_loading))) {
                        override fun onSuccess(result: String) {
                            ToastUtils.showShort(getString(R.string.change_success))
                            finish()
                        }
                    })
                }
            }
        }
    }

    private fun getPhoneCode() {
        // The code goes to the number typed in et_phone, which must pass checkInput before any
        // request is made.
        checkInput(et_phone.text.toString(), "请输入手机号")?.run {
            val commonApi = RetrofitClient.getInstance().create(CommonApi::class.java)
            launchNet(commonApi.sendsmsAsync(et_phone.text.toString()),
                    object : NetCallBack<SmsBean>() {
                        override fun onSuccess(result: SmsBean) {
                            ToastUtils.showShort(getString(R.string.send_success))

                            // The countdown is started only from onSuccess, after the send is
                            // confirmed.
                            BaseUtils.startTimer(tvGetCode, getString(R.string.get_code))
                        }
                    }, scope)
        }
    }

    override fun setListener() {
        tvGetCode.setOnClickListener(this)
        btRegister.setOnClickListener(this)
    }

}
