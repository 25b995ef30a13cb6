/*
 * Immutable review record; second and review_id are kept as strings, not numbers.
 */
package com.sylezo.user.bean

data class ReviewRecordBean(
    val id: Int,
    val uid: Int,
    val second: String,
    val study_date: String,
    val review_id: String,
    val create_time: String,
    val word_count: Int
)
