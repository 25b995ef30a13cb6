package com.sylezo.user.adapter.study

import com.sylezo.user.adapter.exam.ExamPaperAdapter

/**
 * 配套习题.
 */
class AfterClassAdapter : ExamPaperAdapter({ String.format("共%d题", it.count) })
