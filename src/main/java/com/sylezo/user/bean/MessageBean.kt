package com.sylezo.user.bean

/**
 * One message of the message centre or one class announcement.
 */
data class MessageBean(
    val id: Int,
    val title: String,
    val content: String,
    val create_time: String
)
