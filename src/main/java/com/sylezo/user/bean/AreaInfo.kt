package com.sylezo.user.bean

/**
 * An area (province, city or district) offered in a bottom sheet.
 */
data class AreaInfo(
    val name: String
)
