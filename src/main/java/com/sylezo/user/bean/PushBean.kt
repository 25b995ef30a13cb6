/*
 * Immutable push message record; add_time is an Int while id and type fields are strings.
 */
package com.sylezo.user.bean

data class PushBean(
    val add_time: Int,
    val content: String,
    val id: String,
    val is_shop: Int,
    val title: String,
    val to_uid: Int,
    val type: String,
    val type_id: String
)
