/*
 * One earning record: money, its type text, a note and create time.
 */
package com.sylezo.user.bean

data class EarningRecordsBean(
    val money: String,
    val type_txt: String,
    val note: String,
    val create_time: String
)
