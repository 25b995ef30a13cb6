/*
 * Immutable holder pairing a list of Clock entries and a list of MonthLists day entries with
 * totals and first and last days kept as strings.
 */
package com.sylezo.user.bean

data class SignBean(
    val clock_list: List<Clock>,
    val continuity_days: String,
    val firstDay: String,
    val lastDay: String,
    val month_lists: List<MonthLists>,
    val total_days: String
) {
    data class Clock(
        val coin: String,
        val create_time: Int,
        val day: Int,
        val id: Int,
        val is_can: Int,
        val is_receive: Int
    )

    data class MonthLists(
        val day: String,
        val is_clock: Int
    )
}
