/*
 * Immutable address record that stores province, city and area each as an integer code beside its
 * text, with is_default as an Int; Serializable lets Java serialization carry it.
 */
package com.sylezo.user.bean

import java.io.Serializable

data class AddressBean(
        val address: String,
        val area: Int,
        val area_text: String,
        val city: Int,
        val city_text: String,
        val consignee: String,
        val id: Int,
        val is_default: Int,
        val mobile: String,
        val province: Int,
        val province_text: String,
        val uid: Int,
        val update_time: Int
):Serializable
