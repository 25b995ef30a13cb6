/*
 * One withdrawal: bank, card number, money, time, status code with its text, and reason.
 */
package com.sylezo.user.bean

data class WithdrawalRecordsBean(
    val bank_name: String,
    val card_no: String,
    val money: String,
    val add_time: String,
    val status_text: String,
    val status: Int,
    val reason: String
)
