/*
 * Immutable grouping of a name and brief text with an ordered VideoBean list.
 */
package com.sylezo.user.bean

data class AlbumBean(
        val brief: String,
        val list: List<VideoBean>,
        val name: String
)
