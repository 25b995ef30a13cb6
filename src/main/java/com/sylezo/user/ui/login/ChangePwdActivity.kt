/*
 * Screen for changing the password while signed in. The submit button runs change, which checks
 * the old, new and confirm fields on the device. Only when every check passes does it send all
 * three values to changePwdAsync, then it closes the screen after a success toast.
 */
package com.sylezo.user.ui.login

import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.UserApi
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.checkInput
import com.sylezo.user.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_change_pwd.*

class ChangePwdActivity : BaseActivity() {
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }
    override fun getLayoutId(): Int {
        return R.layout.activity_change_pwd
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar("修改密码", true)
    }

    override fun setListener() {
        bt_change.setOnClickListener { change() }

    }



    private fun change() {
        // The nested ?.run calls go one level deeper only when checkInput returns non-null. The
        // fields are checked in the order old, new, confirm, and the first one that fails ends the
        // chain.
        checkInput(et_old_pwd.text.toString(), "请输入原密码")?.run {
            checkInput(et_new_pwd.text.toString(), "请输入新密码")?.run {
                checkInput(et_new2_pwd.text.toString(), "请确认新密码")?.run {
                    // run is inline, so this return leaves change() itself and no request is sent.
                    // For example, a five-character new password such as abc12 stops here.
                    if(et_new_pwd.text.toString().length<6){
                        ToastUtils.showShort(getString(R.string.tips_pwd_min_6))
                        return
                    }
                    // This comparison runs only after the length check passes. The confirm value
                    // is still sent to the server as confirmpass.
                    if(et_new_pwd.text.toString()!=et_new2_pwd.text.toString()){
                        ToastUtils.showShort(getString(R.string.tips_two_pwd_diff))
                        return
                    }
                    launchNet(api.changePwdAsync(old_password = et_old_pwd.text.toString(), password = et_new_pwd.text.toString(), confirmpass = et_new2_pwd.text.toString()),
                            object :NetCallBack<String>(dialog = dialog("修改中")){
                                override fun onSuccess(result: String) {
                                    ToastUtils.showShort("修改成功")
                                    finish()
                                }
                            })
                }
            }
        }
    }
}
