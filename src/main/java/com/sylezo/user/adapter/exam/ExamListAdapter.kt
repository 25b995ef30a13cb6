package com.sylezo.user.adapter.exam

/**
 * 试卷列表（首页推荐、试卷搜索）.
 */
class ExamListAdapter : ExamPaperAdapter({ String.format("共%d题  %d人已练习", it.count, it.xuexi_num) })
