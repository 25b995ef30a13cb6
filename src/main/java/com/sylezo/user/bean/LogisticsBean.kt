/*
 * A carrier choice: an id and the logistics name shown for it.
 */
package com.sylezo.user.bean

data class LogisticsBean(
    val id: Int,
    val logistics: String
)
