/*
 * Screen for replacing the account's phone number. It shows the current number from AppConfig,
 * asks for an SMS code sent to that current number, then submits the new number together with the
 * code. The get-code button runs getPhoneCode, the submit button runs change, and a third link
 * opens ChangePhoneHistoryActivity. A successful change shows a toast and closes the screen.
 */
package com.sylezo.user.ui.login

import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.AppConfig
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
import kotlinx.android.synthetic.main.activity_change_phone.*
import org.jetbrains.anko.startActivity

class ChangePhoneActivity : BaseActivity() {
    /**
     * Created on first use and reused for the change request, while getPhoneCode builds a new
     * CommonApi instance on every call.
     */
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_phone
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setToolbar("修改手机号", true)

        // The code request reads this view's text, so the SMS goes to the number shown here and
        // not to the one typed into et_phone.
        tv_old_phone.setText(AppConfig.PHONE)

    }

    private fun getPhoneCode() {
        val commonApi = RetrofitClient.getInstance().create(CommonApi::class.java)
        launchNet(commonApi.sendsmsAsync(tv_old_phone.text.toString()),
                object : NetCallBack<SmsBean>() {
                    override fun onSuccess(result: SmsBean) {
                        ToastUtils.showShort(getString(R.string.send_success))

                        // Runs only from onSuccess, so the countdown on tvGetCode starts after the
                        // server confirms the send. The timer is also given the get_code label.
                        BaseUtils.startTimer(tvGetCode, getString(R.string.get_code))
                    }
                }, scope)

    }

    override fun setListener() {
        tvGetCode.setOnClickListener { getPhoneCode() }
        bt_change.setOnClickListener { change() }
        tv_history.setOnClickListener {
            startActivity<ChangePhoneHistoryActivity>()
        }
    }

    private fun change() {
        // Each checkInput result must be non-null to go one level deeper. The new number is
        // checked first, then the code, and changeMobileAsync is sent only when both pass.
        checkInput(et_phone.text.toString(), "请输入新手机号")?.run {
            checkInput(etCode.text.toString(), "请输入验证码")?.run {
                launchNet(api.changeMobileAsync(new_mobile = et_phone.text.toString(), code = etCode.text.toString()),
                        object : NetCallBack<String>(dialog = dialog("提交中")) {
                            override fun onSuccess(result: String) {
                                ToastUtils.showShort("修改成功，请重新登录")
                                finish()
                            }
                        })
            }
        }
    }
}
