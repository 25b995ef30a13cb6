/*
 * Shop category record; both timestamps are typed Any, so readers must check their type before
 * use.
 */
package com.sylezo.user.bean

data class ShopCategoryBean(
    val create_time: Any,
    val id: Int,
    val img_url: String,
    val name: String,
    val orderNumber: Int,
    val parent_id: Int,
    val rate: String,
    val update_time: Any
)
