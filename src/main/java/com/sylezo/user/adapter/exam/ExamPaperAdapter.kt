package com.sylezo.user.adapter.exam

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.ui.exam.ExamActivity

/**
 * A list of papers, each with the line [desc] makes of it; a paper opens as its own ques_type.
 */
abstract class ExamPaperAdapter(private val desc: (ExamPaperBean) -> String) :
    BaseQuickAdapter<ExamPaperBean, BaseViewHolder>(R.layout.item_exam_paper) {

    init {
        setOnItemClickListener { _, _, position ->
            val paper = data[position]
            ExamActivity.start(context, paper.id, paper.ques_type, is_vip = paper.is_vip)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ExamPaperBean) {
        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_desc, desc(item))
            .setText(R.id.tv_state, if (item.is_answer == 1) "已练习" else "去练习")
    }
}
