package com.sylezo.user.bean

/**
 * One page of a list: the rows, the number of the last page and the count of all rows.
 */
data class Page<T>(
    val data: MutableList<T>,
    val last_page: Int,
    val total: Int
)
