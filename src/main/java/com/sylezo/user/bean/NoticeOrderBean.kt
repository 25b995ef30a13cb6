package com.sylezo.user.bean

/**
 * 类说明：用户端-消息类
 */

data class NoticeOrderBean(
    val add_time: String,
    val content: String,
    val from_uid: Int,
    val goods_name: String,
    val goods_num: Int,
    val goods_price: String,
    val id: Int,
    val is_read: Boolean,
    val is_shop: Int,
    val product_cover: String?,
    val send_type: Int,
    val subtitle: String,
    val title: String,
    val to_uid: Int,
    val type: String,
    val type_id: Int
)
