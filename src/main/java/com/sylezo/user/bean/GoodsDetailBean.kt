/*
 * Holds the goods fields plus three price lists: spec_info, kill_spec and group_spec each hold
 * SpecInfo rows; goods_type is the only var.
 */
package com.sylezo.user.bean

import java.io.Serializable

/**
 * A good of the coin shop with its specs; Serializable, as the order screen receives it in an Intent.
 */
data class GoodsDetailBean(
    val id: Int,
    val goods_id: Int,
    val goods_name: String,
    val goods_img: String,
    val product_cover: String,
    var goods_type: String,
    val min_price: String,
    val max_price: String,
    val kill_price: String,
    val group_price: String,
    val coin: String,
    val freight: Double,
    val stock: Int,
    val sell_count: Int,
    val comm_count: Int,
    val comment_rate: String,
    val is_collect: Int,
    val content: String,
    val spec_name1: String,
    val spec_name2: String,
    val spec1_list: ArrayList<Spec>,
    val spec2_list: ArrayList<Spec>,
    val spec_info: List<SpecInfo>,
    val kill_spec: List<SpecInfo>,
    val group_spec: List<SpecInfo>
) : Serializable {

    /**
     * Must be Serializable too, or writing the enclosing bean into an Intent throws
     * NotSerializableException.
     */
    data class Spec(
        val spec_value: String,
        val spec_img: String
    ) : Serializable

    /**
     * A row's price, kill_price, group_price and stock belong to its own spec1_value and
     * spec2_value pair.
     */
    data class SpecInfo(
        val id: Int,
        val spec1_value: String,
        val spec2_value: String,
        val price: String,
        val kill_price: String,
        val group_price: String,
        val stock: Int
    ) : Serializable
}
