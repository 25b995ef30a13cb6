package com.sylezo.user.bean

/**
 * Where a parcel is: the carrier, its number and the steps so far, newest first.
 */
data class LogisticsInfoBean(
    val logistics: String,
    val logistics_no: String,
    val traces: List<Trace>
) {
    data class Trace(
        val time: String,
        val content: String
    )
}
