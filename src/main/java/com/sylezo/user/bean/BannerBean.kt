/*
 * Immutable banner record; update_time is typed Any, so it accepts a value of any type.
 */
package com.sylezo.user.bean

data class BannerBean(
    val content: String,
    val create_time: Int,
    val id: Int,
    val images: String,
    val position: Int,
    val video_type: Int,
    val title: String,
    val type: Int,
    val type_id: Int,
    val type_url: String,
    val update_time: Any
)
