/*
 * Lists WrongBean entries in item_error_book rows with title, type_txt and update_time, and a tap
 * opens ExamActivity on that entry.
 */
package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.WrongBean
import com.sylezo.user.ui.exam.ExamActivity

/**
 * 错题本; a row opens its wrong questions with their parsing (ExamActivity type 22).
 */
class ErrorBookAdapter : BaseQuickAdapter<WrongBean, BaseViewHolder>(R.layout.item_error_book) {

    init {
        // The entry's own id goes with type 22 and parse = true, whereas WeakKnowledgeAdapter
        // sends a knowledge_id with type 23.
        setOnItemClickListener { _, _, position ->
            ExamActivity.start(context, data[position].id, 22, parse = true)
        }
    }

    override fun convert(holder: BaseViewHolder, item: WrongBean) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_type, item.type_txt)
            .setText(R.id.tv_time, item.update_time)
    }
}
