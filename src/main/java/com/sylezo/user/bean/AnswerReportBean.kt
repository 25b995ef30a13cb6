/*
 * Holds one answer record's summary as an immutable data class, with score, rate and ranking
 * fields as strings and timestamps and ids as integers; shiti_list and question_list both use the
 * nested Shiti type.
 */
package com.sylezo.user.bean

data class AnswerReportBean(
    val max_score: String,
    val min_score: String,
    val time_use: String,
    val pinjun_score: String,
    val ranking: String,
    val score: String,
    val complete_time: String,
    val correct_rate: String,
    val create_time: Int,
    val id: Int,
    val shiti_list: List<Shiti>,
    val question_list: List<Shiti>,
    val title: String,
    val uid: Int,
    val xiti_group_id: String,

    ) {
    /**
     * Each entry points back to its record through record_id and keeps selected_answer as raw
     * text, with is_correct stored as an Int rather than a Boolean.
     */
    data class Shiti(
        val create_time: Int,
        val id: Int,
        val is_correct: Int,
        val record_id: Int,
        val selected_answer: String,
        val title: String,
        val tixing_txt: String,
        val uid: Int,
        val xiti_id: Int
    )
}
