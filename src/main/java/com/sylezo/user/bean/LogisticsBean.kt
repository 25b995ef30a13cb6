package com.sylezo.user.bean

data class LogisticsBean(
    val logistics: String
)
