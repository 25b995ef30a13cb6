package com.sylezo.user.bean

/**
 * Bus event: an order (or refund) with this id moved to this status.
 */
data class EventOrderBean(
    val status: Int,
    val id: Int
)
