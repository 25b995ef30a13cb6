/*
 * A category tile: a local mipmap id, an optional image URL and a name.
 */
package com.sylezo.user.bean

data class RecommendClassifyBean(
    val mipmap: Int,
    val img_url: String?,
    val category_name: String
)
