/*
 * Holds one activity record with its dates, image, status code and label.
 */
package com.sylezo.user.bean

data class ActivitieBean(
	val content: String,
	val create_time: Int,
	val end_date: String,
	val id: Int,
	val images: String,
	val is_canyue: Int,
	val start_date: String,
	val status: Int,
	val status_txt: String,
	val title: String,
	val type: Int
)
