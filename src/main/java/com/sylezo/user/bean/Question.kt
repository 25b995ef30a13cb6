/*
 * Holds one question record as an immutable value, carrying its text, answer, analysis, category
 * ids and timestamps, with choices stored both as four separate strings and as a list of Option
 * objects.
 */
package com.sylezo.user.bean

/**
 * Every property is non-null and in the primary constructor, so the generated equals, hashCode and
 * copy cover all of them, including the options list.
 */
data class Question(
    val analysis: String,
    val answer: String,
    val book_id: Int,
    val chapter_id: Int,
    val create_time: Int,
    val fraction: String,
    val g3_cate_id: Int,
    val g3_ydlj_id: Int,
    val grammar_id: Int,
    val id: Int,
    val images: String,
    val knowledge_id: Int,
    val lesson_id: Int,
    val listening_cate_id: Int,
    val lnzt_cate_id: Int,
    val option1: String,
    val option2: String,
    val option3: String,
    val option4: String,
    val options: List<Option>,
    val ques_type: Int,
    val shijuan_id: Int,
    val sp_cate_id: Int,
    val special_cate_id: Int,
    val subject_type: Int,
    val subject_type_txt: String,
    val title: String,
    val tixing: Int,
    val tixing_txt: String,
    val update_time: Int,
    val voice_file: String
)
