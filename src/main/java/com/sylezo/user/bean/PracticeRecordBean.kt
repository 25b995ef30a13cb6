/*
 * Immutable record of one practice attempt; completion time, time used and correct rate are all
 * kept as strings.
 */
package com.sylezo.user.bean

data class PracticeRecordBean(
    val complete_time: String,
    val time_use: String,
    val correct_rate: String,
    val create_time: String,
    val id: Int,
    val title: String,
    val uid: Int,
    val xiti_group_id: String
)
