package com.sylezo.user.adapter.exam

/**
 * 真题试卷列表.
 */
class PastExamListAdapter : ExamPaperAdapter({ String.format("难度：%d  共%d题", it.nandu, it.count) })
