package com.sylezo.user.pay.wxpay

import android.content.Context
import com.blankj.utilcode.util.EncryptUtils
import com.sylezo.user.AppConfig
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.UUID

/**
 * 微信支付: the request is signed here with the merchant key from the server config (CONFIG).
 */
class WxPay private constructor() {

    fun interface WxCallBack {
        /** WeChat's code: 0 paid, -1 failed, -2 cancelled. */
        fun payResponse(code: Int)
    }

    /**
     * Pays the order that the app's server prepaid as [order_sn]. Title and price were fixed by that order, so
     * WeChat shows them from there.
     */
    @Suppress("UNUSED_PARAMETER")
    fun pay(context: Context, order_sn: String, title: String, price: String, callBack: WxCallBack) {
        val config = AppConfig.CONFIG
        val req = PayReq().apply {
            appId = config?.user_wx_appid.orEmpty()
            partnerId = config?.wx_mchid.orEmpty()
            prepayId = order_sn
            packageValue = "Sign=WXPay"
            nonceStr = UUID.randomUUID().toString().replace("-", "")
            timeStamp = (System.currentTimeMillis() / 1000).toString()
        }
        req.sign = EncryptUtils.encryptMD5ToString(
            "appid=${req.appId}&noncestr=${req.nonceStr}&package=${req.packageValue}&partnerid=${req.partnerId}" +
                    "&prepayid=${req.prepayId}&timestamp=${req.timeStamp}&key=${config?.wx_key.orEmpty()}"
        )
        WXAPIFactory.createWXAPI(context, req.appId).sendReq(req) { callBack.payResponse(it.errCode) }
    }

    companion object {
        private val instance by lazy { WxPay() }

        fun getWxPay() = instance
    }
}
