/*
 * Immutable record of one book's study figures, with counts stored as strings that callers must
 * parse before doing arithmetic.
 */
package com.sylezo.user.bean

/**
 * Only book_id and is_clock_in are Int; data-class equality and copy() cover all fifteen fields.
 */
data class WordHomeBean(
    val book_id: Int,
    val book_image: String,
    val book_name: String,
    val daily_goal: String,
    val expect_date: String,
    val is_clock_in: Int,
    val study_num: String,
    val study_word_num: String,
    val total_fuxi_minute: String,
    val total_studay_minute: String,
    val total_word_num: String,
    val totay_fuxi_num: String,
    val totay_studay_goal: String,
    val clock_total_day:String,
    val totay_studay_minute:String,

)
