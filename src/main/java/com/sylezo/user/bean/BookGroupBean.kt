/*
 * Immutable record of thirteen Int fields plus a name string; as a data class, equals and hashCode
 * use all fourteen properties.
 */
package com.sylezo.user.bean

data class BookGroupBean(
    val answer_num: Int,
    val book_id: Int,
    val chapter_id: Int,
    val create_time: Int,
    val id: Int,
    val is_vip: Int,
    val is_xuewan: Int,
    val is_answer: Int,
    val jindu_num: Int,
    val lesson_id: Int,
    val name: String,
    val sort: Int,
    val word_num: Int,
    val xuexi_num: Int
)
