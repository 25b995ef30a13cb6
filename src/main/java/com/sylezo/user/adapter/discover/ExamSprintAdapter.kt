/*
 * Shows each ExamPaperBean category by name in an item_exam_group row, and tapping one opens
 * PastExamListActivity for it.
 */
package com.sylezo.user.adapter.discover

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.ui.exam.PastExamListActivity

/**
 * 高考冲刺分类; a category opens its papers (type 2 高考真题).
 */
class ExamSprintAdapter : BaseQuickAdapter<ExamPaperBean, BaseViewHolder>(R.layout.item_exam_group) {

    init {
        // The trailing 2 is the type handed on, where PastExamGroupAdapter passes 1 to the same
        // screen.
        setOnItemClickListener { _, _, position ->
            PastExamListActivity.start(context, data[position].name, data[position].id, 2)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ExamPaperBean) {
        holder.setText(R.id.tv_title, item.name)
    }
}
