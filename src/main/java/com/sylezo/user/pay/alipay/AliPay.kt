package com.sylezo.user.pay.alipay

import android.app.Activity
import android.util.Base64
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.TimeUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.core.extension.uiThread
import org.json.JSONObject
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec

/**
 * 支付宝支付: the order is signed here with the key from the server config (CONFIG).
 */
class AliPay(private val activity: Activity?) {

    interface AlipayCallBack {
        fun onSuccess()
        fun onFailure(msg: String?)
        /** Alipay is still confirming the payment (8000). */
        fun onDeeling()
        fun onCancel()
    }

    /**
     * Pays [price] yuan for the order [order_sn] off the UI thread; the outcome comes back on the UI thread:
     * 9000 paid, 8000 still being confirmed, 6001 cancelled, anything else failed.
     */
    fun payV2(price: String, title: String, order_sn: String, callBack: AlipayCallBack) {
        val config = AppConfig.CONFIG
        val params = sortedMapOf(
            "app_id" to config?.user_alipay_app_id.orEmpty(),
            "biz_content" to JSONObject().put("out_trade_no", order_sn).put("total_amount", price)
                .put("subject", title).put("product_code", "QUICK_MSECURITY_PAY").toString(),
            "charset" to "utf-8",
            "method" to "alipay.trade.app.pay",
            "notify_url" to config?.alipay_notify.orEmpty(),
            "sign_type" to "RSA2",
            "timestamp" to TimeUtils.getNowString(),
            "version" to "1.0"
        )
        Thread {
            val result = try {
                val sign = sign(params.entries.joinToString("&") { "${it.key}=${it.value}" }, config?.alipay_private_key.orEmpty())
                val orderInfo = (params + ("sign" to sign)).entries
                    .joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
                PayTask(activity).payV2(orderInfo, true)
            } catch (e: Exception) {
                mapOf("memo" to e.toString())
            }
            uiThread {
                when (result["resultStatus"]) {
                    "9000" -> callBack.onSuccess()
                    "8000" -> callBack.onDeeling()
                    "6001" -> callBack.onCancel()
                    else -> callBack.onFailure(result["memo"])
                }
            }
        }.start()
    }

    /** RSA2 (SHA256withRSA) over the sorted, unencoded parameters, with the PKCS#8 key in Base64. */
    private fun sign(content: String, privateKey: String): String {
        val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)))
        val signature = Signature.getInstance("SHA256withRSA")
        signature.initSign(key)
        signature.update(content.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
    }
}
