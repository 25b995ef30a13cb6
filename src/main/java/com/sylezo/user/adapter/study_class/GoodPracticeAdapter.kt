/*
 * Lists excellent-homework entries with their name, time span and count of good works. A tap opens
 * StudentListActivity with the entry's id, type and good_list.
 */
package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.GoodHomeworkBean
import com.sylezo.user.ui.study_class.good_work.StudentListActivity

/**
 *  优秀作业
 */
class GoodPracticeAdapter :
    BaseQuickAdapter<GoodHomeworkBean, BaseViewHolder>(R.layout.item_good_practice) {

    init {
        setOnItemClickListener { adapter, view, position ->
            data[position].let { StudentListActivity.start(context, it.id, it.type, it.good_list) }
        }

    }

    override fun convert(holder: BaseViewHolder, item: GoodHomeworkBean) {
        // The count line reads 优秀作业 N 份, so a good_count of 3 shows 优秀作业 3 份, and the time span is
        // joined by " ~ ".
        holder.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_time, String.format("%s ~ %s", item.start_time, item.end_time))
            .setText(R.id.tv_count, String.format("优秀作业 %s 份", item.good_count))
    }
}
