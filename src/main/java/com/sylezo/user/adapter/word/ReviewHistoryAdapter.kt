/*
 * Binds each ReviewRecordBean to item_review_history; a tap opens ReviewLookWordActivity in mode 3
 * with the record's review_id.
 */
package com.sylezo.user.adapter.word

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ReviewRecordBean
import com.sylezo.user.ui.home.memory.review.ReviewLookWordActivity

/**
 * 复习记录; a record shows the words that were reviewed in it.
 */
class ReviewHistoryAdapter : BaseQuickAdapter<ReviewRecordBean, BaseViewHolder>(R.layout.item_review_history) {

    init {
        setOnItemClickListener { _, _, position ->
            ReviewLookWordActivity.start(context, 3, review_id = data[position].review_id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ReviewRecordBean) {
        // The %d in the count text needs word_count to be an integral value; second is put in as
        // given by %s with no unit added, e.g. "90" reads "用时90".
        holder.setText(R.id.tv_date, item.study_date)
            .setText(R.id.tv_count, String.format("复习%d个单词", item.word_count))
            .setText(R.id.tv_time, String.format("用时%s", item.second))
    }
}
