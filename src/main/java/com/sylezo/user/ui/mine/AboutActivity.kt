/*
 * Shows static app details on a screen: the version name, the support phone number, and a QR image
 * from AppConfig.CONFIG. It also links to two agreement pages. Tapping the phone number hands it
 * to BaseUtils.takePhone.
 */
package com.sylezo.user.ui.mine

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.load
import com.sylezo.user.ui.common.UserAgreementActivity
import com.sylezo.user.utils.BaseUtils

class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about

    }

    override fun initView() {
        setToolbar("关于我们")
        findViewById<TextView>(R.id.tv_code).text = String.format("v%s", AppUtils.getAppVersionName())
        // The !! requires AppConfig.CONFIG to be filled before this screen opens; if it is null,
        // initView throws here.
        findViewById<TextView>(R.id.tv_phone).text = AppConfig.CONFIG!!.kefu_phone
        findViewById<ImageView>(R.id.img_code).load(AppConfig.CONFIG!!.wx_qr)
        findViewById<TextView>(R.id.tv_phone).setOnClickListener {
            BaseUtils.takePhone(activity, AppConfig.CONFIG!!.kefu_phone)
        }
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.ll_yhxy).setOnClickListener {
            // Each row opens UserAgreementActivity with its own title and the matching AppConfig
            // address.
            UserAgreementActivity.start(activity, "用户协议", AppConfig.YHXY)
        }
        findViewById<LinearLayout>(R.id.ll_yszc).setOnClickListener {
            UserAgreementActivity.start(activity, "隐私政策", AppConfig.YSZC)
        }
    }
}
