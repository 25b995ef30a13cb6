package com.sylezo.user.adapter.word

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ReviewTimeBean
import com.sylezo.user.ui.home.memory.review.ReviewLookWordActivity

/**
 * 按时间复习: tapping a day selects or deselects it; its 查看 link shows that day's words.
 */
class ChooseReviewTimeAdapter : BaseQuickAdapter<ReviewTimeBean, BaseViewHolder>(R.layout.item_review_time) {

    /**
     * The study_date of every selected day, in the order they were picked.
     */
    val selectList = arrayListOf<String>()

    init {
        setOnItemClickListener { _, _, position ->
            val date = data[position].study_date
            if (!selectList.remove(date)) selectList.add(date)
            notifyItemChanged(position)
        }
        addChildClickViewIds(R.id.tv_look)
        setOnItemChildClickListener { _, _, position ->
            ReviewLookWordActivity.start(context, 2, date = data[position].study_date)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ReviewTimeBean) {
        holder.setText(R.id.tv_date, item.study_date)
            .setText(R.id.tv_count, String.format("学习%d个  复习%d个", item.study_count, item.review_count))
            .setImageResource(
                R.id.img_select,
                if (selectList.contains(item.study_date)) R.mipmap.cb_circle_true else R.mipmap.cb_circle_false
            )
    }
}
