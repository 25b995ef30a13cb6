package com.sylezo.user.bean

/**
 *  **Descroption**
 *  vip bean
 */
data class VIPBean(
    val create_time: Int,
    val day: String,
    val explain: String,
    val id: Int,
    val label: String,
    val money: String,
    val title: String
)
