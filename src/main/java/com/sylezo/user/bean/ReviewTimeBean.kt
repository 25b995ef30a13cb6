package com.sylezo.user.bean

/**
 * Holds two word counts for one date, which is kept as text.
 */
data class ReviewTimeBean(
    val review_count: Int,//复习的单词数量
    val study_count: Int,//学习的单词数量
    val study_date: String//日期
)
