/*
 * Immutable record of integer ids and codes plus text fields, with update_time kept as a String;
 * equality compares all seven fields.
 */
package com.sylezo.user.bean

data class WrongBean(
    val id: Int,
    val ques_type: Int,
    val record_id: Int,
    val title: String,
    val type_txt: String,
    val uid: Int,
    val update_time: String
)
