/*
 * Immutable holder of five string fields; counts and money amounts are kept as text.
 */
package com.sylezo.user.bean

data class SpreadBean(
    val direct_count: String,
    val direct_money: String,
    val indirect_count: String,
    val indirect_money: String,
    val recommend_money: String
)
