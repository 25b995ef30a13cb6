/*
 * Holds one flat record of configuration values. Only token and storageRoot are var, so those two
 * can be reassigned after construction, and every holder of the same instance sees the change. The
 * other properties stay fixed.
 */
package com.sylezo.user.bean

/**
 * All properties are non-null, so the constructor requires all thirty-five values, and is_rongyun
 * is the only Int. Being a data class, equals, hashCode and copy() cover every property, including
 * the two mutable ones.
 */
data class ConfigBean(
    val privacy_xieyi: String,
    val renewal_amount: String,
    val ruzhu_xieyi: String,
    var token: String,
    var storageRoot: String,
    val shop_entryfee: String,
    val cash_fee: String,
    val kefu_phone: String,
    val wx_qr: String,
    val site_name: String,
    val task_zhuyi: String,
    val how_clock: String,
    val fukuan_xieyi: String,
    val huiyuan_xieyi: String,
    val user_agreement: String,
    val user_cash_explain: String,
    val user_cash_explain2: String,
    val alipay_private_key: String,
    val user_alipay_app_id: String,
    val shop_alipay_app_id: String,
    val user_wx_appid: String,
    val shop_wx_appid: String,
    val user_wx_appsecret: String,
    val shop_wx_appsecret: String,
    val wx_key: String,
    val wx_mchid: String,
    val user_logo: String,
    val shop_logo: String,
    val is_rongyun: Int,
    val shareposter_url: String,
    val qq_appid: String,
    val qq_appkey: String,
    val wxpay_notify: String,
    val alipay_notify: String,
    val union_agreement: String
)
