/*
 * Lists KnowledgeBean points in item_knowledge rows bound as in KnowledgeAdapter, and a tap opens
 * ExamActivity on that point.
 */
package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.KnowledgeBean
import com.sylezo.user.ui.exam.ExamActivity

/**
 * 薄弱知识点; a row opens the wrong questions of that point with their parsing (ExamActivity type 23).
 */
class WeakKnowledgeAdapter : BaseQuickAdapter<KnowledgeBean, BaseViewHolder>(R.layout.item_knowledge) {

    init {
        // The id sent is knowledge_id, not id, paired with type 23 and parse = true;
        // ErrorBookAdapter sends its row id with type 22.
        setOnItemClickListener { _, _, position ->
            ExamActivity.start(context, data[position].knowledge_id, 23, parse = true)
        }
    }

    override fun convert(holder: BaseViewHolder, item: KnowledgeBean) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_count, String.format("题数：%s", item.question_count))
            .setText(R.id.tv_rate, String.format("失分率：%s", item.shifenlv))
    }
}
