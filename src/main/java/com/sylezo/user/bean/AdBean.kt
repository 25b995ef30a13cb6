/*
 * Holds one advertisement record with its pricing, payment, dates, placement and view count.
 */
package com.sylezo.user.bean

/**
 * Money fields arrive as Strings and times as Ints; status, position and type each pair a code
 * with a _txt label.
 */
data class AdBean(
    val advertising_money: String,
    val pay_sn: String,
    val create_time: Int,
    val day: Int,
    val end_date: String,
    val id: Int,
    val images_url: String,
    val is_pay: Int,
    val money: String,
    val name: String,
    val position: Int,
    val position_txt: String,
    val shop_id: Int,
    val start_date: String,
    val status: Int,
    val status_txt: String,
    val type: Int,
    val type_id: Int,
    val type_txt: String,
    val update_time: Int,
    val view_num: String
)
