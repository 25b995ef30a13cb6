/*
 * Holds Comment, whose reply_list nests further Comments; avatar and reply_list may be null.
 */
package com.sylezo.user.bean

class ArticleBean {
    data class Comment(
        val avatar: String?,
        val user_nickname: String,
        val uid: Int,
        val create_time: String,
        val content: String,
        val reply_list: List<Comment>?
    )
}
