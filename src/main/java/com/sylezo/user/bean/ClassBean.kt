/*
 * Immutable holder of one class record whose twelve constructor fields supply the generated
 * equals, hashCode, copy and componentN functions.
 */
package com.sylezo.user.bean

data class ClassBean(
    val class_id: Int,
    val class_name: String,
    val name: String,
    val class_number: String,
    val create_time: Int,
    val id: Int,
    val is_tui: Int,
    val status: Int,
    val stu_name: String,
    val teacher_name: String,
    val class_year : String,
    val uid: Int
)
