/*
 * Holds one video record as a data class with snake_case fields; every field prefixed with is_ is
 * typed Int, not Boolean.
 */
package com.sylezo.user.bean

/**
 * equals, hashCode and copy use all these properties, and image_url is a MutableList, so changing
 * its contents changes equality and hash despite val.
 */
data class VideoBean(
    val create_time: String,
    val id: Int,
    val video_id: Int,
    val type: Int,
    val is_recommend: Int,
    val is_vip: Int,
    val sort: Int,
    val title: String,
    val video_image: String,
    val video_url: String,
    val url: String,
    val book_id: Int,
    val chapter_id: Int,
    val lesson_id: Int,
    val name: String,
    val xueba_notes: String,
    val images: String,
    val count: String,
    val xuexi_num: String,
    val view_count: String,
    val image_url: MutableList<String>,
    val jindu: String,
    val is_answer: Int,
    val is_collect: Int,
    val is_thumbs: Int,
)
