/*
 * Binds each KnowledgeBean to an item_knowledge row with title, question_count and shifenlv, and
 * sets no click action. WeakKnowledgeAdapter fills the same layout the same way but opens
 * questions on tap.
 */
package com.sylezo.user.adapter.exam

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.KnowledgeBean

/**
 * 报告里的知识点
 */
class KnowledgeAdapter : BaseQuickAdapter<KnowledgeBean, BaseViewHolder>(R.layout.item_knowledge) {
    override fun convert(holder: BaseViewHolder, item: KnowledgeBean) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_count, String.format("题数：%s", item.question_count))
            .setText(R.id.tv_rate, String.format("失分率：%s", item.shifenlv))
    }
}
