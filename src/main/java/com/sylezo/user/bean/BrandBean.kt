/*
 * Holds one brand record as a data class that Java serialization can write, so equality and
 * copying come from its fields.
 */
package com.sylezo.user.bean

import java.io.Serializable

/**
 * Only is_sel is a var, so it can be toggled after construction while every other field stays
 * fixed.
 */
data class BrandBean(
    var is_sel: Boolean,
    val category_id: Int,
    val create_time: Int,
    val id: Int,
    val initial: String,
    val name: String,
    val pic: String,
    val reason: String,
    val shop_id: Int,
    val status: Int,
    val update_time: Int,
    val status_txt:String,
):Serializable
