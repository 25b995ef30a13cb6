package com.sylezo.user.bean

/**
 * Bus event: a paper of this exam type was handed in, so its list reloads.
 */
data class EventRefreshBean(
    val type: Int
)
