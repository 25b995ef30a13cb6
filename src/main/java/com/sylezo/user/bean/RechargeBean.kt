/*
 * One recharge: money, give_money and the payment type text, all strings.
 */
package com.sylezo.user.bean

data class RechargeBean(
    val money: String,
    val give_money: String,
    val pay_type_txt: String
)
