/*
 * Holds one class task's values, including nested lists of words, resources and exam questions;
 * every field except is_guoqi is read-only, yet the ArrayList contents themselves can still be
 * changed.
 */
package com.sylezo.user.bean

import java.util.ArrayList

/**
 * Because is_guoqi is a var, reassigning it changes this object's equals and hashCode results.
 */
data class ClassTaskBean (
    val class_name: String,
    val create_time: String,
    val describe: String,
    val end_time: String,
    val id: Int,
    val record_id : Int,
    val review_status:String,
    val image_url : ArrayList<String>,
    val is_publish: Int,
    var is_guoqi : Int,
    val name: String,
    val teacher_name: String,
    val start_time: String,
    val sel_ids : ArrayList<Int>,
    val word_list: ArrayList<WordBean> ,
    val asset_list : ArrayList<ResourseBean>,
    val questions : ArrayList<ExamBean2>,                           //试卷题目列表
    val shiti_list: ArrayList<ExamBean>,                            //官方试题
    val type: Int,
    val uid: Int
)
