/*
 * Holds one exam paper's listing details and counts as an immutable value.
 */
package com.sylezo.user.bean

/**
 * Being a data class, it compares by value; sort is typed Any, so it accepts any value.
 */
data class ExamPaperBean(
    val create_time: Int,
    val id: Int,
    val images: String,
    val image:String,
    val name: String,
    val nandu: Int,
    val ques_type: Int,
    val record_id: Int,
    val sets_count: Int,
    val is_answer: Int,
    val is_vip: Int,
    val count: Int,
    val sort: Any,
    val xuexi_num: Int
)
