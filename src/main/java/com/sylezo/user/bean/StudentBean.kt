/*
 * Holds one student record that mixes string and integer fields; implementing Serializable lets
 * instances go through Java serialization.
 */
package com.sylezo.user.bean

import java.io.Serializable

/**
 * is_good is the only var, so changing it also changes equals and hashCode results.
 */
data class StudentBean(
    val avatar: String,
    val student_avatar: String,
    val student_name: String,
    val stu_name: String,
    val name: String,
    val class_id: Int,
    val create_time: Int,
    val id: Int,
    val record_id: Int,
    val mobile: String,
    val update_time: String,
    val status: Int,
    val uid: Int,
    val user_nickname: String,
    var is_good: Int,
    val score: String
) : Serializable
