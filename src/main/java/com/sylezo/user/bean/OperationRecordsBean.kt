package com.sylezo.user.bean

/**
 * 类说明：用户端-操作类
 */
 
data class OperationRecordsBean(
    val content: String,
    val create_time: Int,
    val goods_id: Int,
    val goods_name: String,
    val id: Int,
    val product_cover: String,
    val shop_id: Int
)
