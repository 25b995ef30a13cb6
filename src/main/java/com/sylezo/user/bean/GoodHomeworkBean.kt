/*
 * Holds one homework's time window, good_count and its StudentBean list.
 */
package com.sylezo.user.bean

data class GoodHomeworkBean(val id: Int, val record_id: Int, val type: Int, val name: String, val start_time: String,
    val end_time: String, val good_count: String, val good_list: ArrayList<StudentBean>)
