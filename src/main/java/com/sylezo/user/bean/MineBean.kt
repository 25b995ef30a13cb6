package com.sylezo.user.bean

/**
 * One tile or row of a menu: a drawable resource id, its title and an optional text on the right.
 */
data class MineBean(
    val icon: Int,
    val title: String,
    val right: String = ""
)
