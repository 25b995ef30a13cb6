/*
 * Immutable record whose label holds a list of strings, while money is a string.
 */
package com.sylezo.user.bean

data class BaoBanBean(
    val content: String,
    val create_time: Int,
    val id: Int,
    val images: String,
    val label: List<String>,
    val money: String,
    val sort: Int,
    val title: String
)
