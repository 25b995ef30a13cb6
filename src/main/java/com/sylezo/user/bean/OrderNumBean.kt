package com.sylezo.user.bean

/**
 * 订单数量
 */
data class OrderNumBean(
    val name: String,
    val num: Int,
    val status: Int
)
