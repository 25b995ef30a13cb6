/*
 * Ten read-only properties in a data class, so equals, hashCode and copy cover all ten.
 */
package com.sylezo.user.bean

data class CollectBean(
    val is_collect: Int,
    val is_thumbs: Int,
    val msg: String,
    val create_time: String,
    val id: Int,
    val is_vip:Int,
    val item_id: Int,
    val title: String,
    val type: Int,
    val uid: Int
)
