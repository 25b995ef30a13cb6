package com.sylezo.user.adapter.study

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.BookGroupBean
import com.sylezo.user.ui.home.study.StudyWordActivity

/**
 * 单词学练的分组; a group opens its words to learn (type 1; StudyWordActivity hands its type on to
 * StudyFinishActivity, where 2 means a practice was handed in).
 */
class WordStudyAdapter : BaseQuickAdapter<BookGroupBean, BaseViewHolder>(R.layout.item_word_group) {

    init {
        setOnItemClickListener { _, _, position ->
            val group = data[position]
            StudyWordActivity.start(context, 1, group.id, group.lesson_id, group.word_num)
        }
    }

    override fun convert(holder: BaseViewHolder, item: BookGroupBean) {
        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_progress, String.format("已学%d/%d", item.xuexi_num, item.word_num))
            .setText(R.id.tv_state, if (item.is_xuewan == 1) "已学完" else "去学习")
    }
}
