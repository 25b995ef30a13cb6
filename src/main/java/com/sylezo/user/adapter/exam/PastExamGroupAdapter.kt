/*
 * Shows each ExamPaperBean group by name in an item_exam_group row, and tapping one opens
 * PastExamListActivity for it.
 */
package com.sylezo.user.adapter.exam

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.ui.exam.PastExamListActivity

/**
 * 历年真题分组; a group opens its papers (type 1 历届真题).
 */
class PastExamGroupAdapter : BaseQuickAdapter<ExamPaperBean, BaseViewHolder>(R.layout.item_exam_group) {

    init {
        // Type 1 here and 2 in ExamSprintAdapter are what the shared PastExamListActivity receives
        // to tell the two lists apart.
        setOnItemClickListener { _, _, position ->
            PastExamListActivity.start(context, data[position].name, data[position].id, 1)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ExamPaperBean) {
        holder.setText(R.id.tv_title, item.name)
    }
}
