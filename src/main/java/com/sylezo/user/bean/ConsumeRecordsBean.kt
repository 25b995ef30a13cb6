/*
 * One consume record: paid amount, content, add time and payment type text.
 */
package com.sylezo.user.bean

data class ConsumeRecordsBean(
    val pay_money: String,
    val content: String,
    val add_time: String,
    val pay_type_text: String
)
