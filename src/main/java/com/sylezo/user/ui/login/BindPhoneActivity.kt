/*
 * Binds a phone number to a WeChat login. start() passes unionid, avatarUrl and nickName as intent
 * extras, and lazy properties read them when bind first uses them. setListener wires the back,
 * get-code and submit buttons, and also starts an install-trace lookup that may fill spread_uid
 * later. bind sends the phone, the SMS code, the three extras and spread_uid. On success it closes
 * LoginByCodeActivity and hands the user to saveUserInfo2Activity, which opens the main screen.
 */
package com.sylezo.user.ui.login

import android.content.Context
import android.content.Intent
import cn.net.shoot.sharetracesdk.AppData
import cn.net.shoot.sharetracesdk.ShareTrace
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.extension.checkInput
import com.sylezo.user.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_bind_phone.*

/**
 * 绑定手机号
 */
class BindPhoneActivity : BaseLoginActivity() {
    companion object {
        /**
         * The extra keys written here must match the keys read by the lazy properties below.
         */
        fun start(context: Context, unionid: String, avatarUrl: String, nickName: String) {
            val intent = Intent(context, BindPhoneActivity::class.java)
            intent.putExtra("unionid", unionid)
            intent.putExtra("avatarUrl", avatarUrl)
            intent.putExtra("nickName", nickName)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bind_phone

    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    private val unionid by lazy { intent.getStringExtra("unionid") }
    private val avatarUrl by lazy {
        intent.getStringExtra("avatarUrl")
    }
    private val nickName by lazy {
        intent.getStringExtra("nickName")
    }

    private fun bind() {
        // The phone is checked before the code. The request is sent only when checkInput returns
        // non-null for both.
        checkInput(et_phone.text.toString(), "请输入手机号")?.let {
            checkInput(et_code.text.toString(), "请输入验证码")?.let {
                launchNet(api.bindPhoneAsync(et_code.text.toString(), et_phone.text.toString(), unionid, avatarUrl, nickName, spread_uid),
                        object : NetCallBack<UserBean>(dialog = dialog("绑定中")) {
                            override fun onSuccess(result: UserBean) {
                                // LoginByCodeActivity is finished first so that only MainActivity
                                // stays after saveUserInfo2Activity finishes this screen.
                                ActivityUtils.finishActivity(LoginByCodeActivity::class.java)
                                saveUserInfo2Activity(result)
                            }
                        })
            }
        }
    }

    override fun initView() {
        // This screen has no toolbar (hasToolbar is false), so padding for the status bar is
        // applied to the back button.
        StatusBarUtil.setPaddingSmart(activity, img_back)
    }

    private fun getInviteId() {
        // The lookup answers asynchronously. If bind runs before onInstall, or the lookup fails,
        // spread_uid is still sent as an empty string.
        ShareTrace.getInstallTrace(object : ShareTraceInstallListener {
            override fun onInstall(data: AppData) {
                try {
                    LogUtils.e("获取邀请ID：${data.paramsData}")
                    // Any exception while reading or storing paramsData is swallowed, and
                    // spread_uid keeps its earlier value.
                    spread_uid = data.paramsData

                } catch (e: Exception) {
                }
            }

            override fun onError(code: Int, msg: String) {
                LogUtils.e("获取失败：Get install trace info error. code=$code,msg=$msg")
            }
        })
    }

    override fun setListener() {
        img_back.setOnClickListener { finish() }
        tv_get_code.setOnClickListener {
            getPhoneCode(et_phone.text.toString(), tv_get_code)
        }
        bt_commit.setOnClickListener {
            bind()
        }
        // The invite lookup starts once, when listeners are set, so it can finish before the user
        // submits.
        getInviteId()
    }

    override fun hasToolbar(): Boolean = false

    // Written by the install-trace callback and read by bind. It starts empty.
    private var spread_uid = ""


}
