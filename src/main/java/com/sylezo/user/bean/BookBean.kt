/*
 * Immutable book record; implementing Serializable lets Java object streams write and read its
 * instances.
 */
package com.sylezo.user.bean

import java.io.Serializable

data class BookBean(
    val create_time: Int,
    val id: Int,
    val category_id: Int,
    val is_related: Int,
    val name: String,
    val image: String,
    val sort: Int
) : Serializable
