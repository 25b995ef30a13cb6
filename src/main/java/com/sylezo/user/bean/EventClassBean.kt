package com.sylezo.user.bean

/**
 * Bus event: the user's class changed.
 */
data class EventClassBean(
    val value: Int
)
