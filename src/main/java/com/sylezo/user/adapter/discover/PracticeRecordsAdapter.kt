/*
 * Binds each PracticeRecordBean to an item_practice_record row with title, correct rate, time used
 * and create_time; rows have no click action.
 */
package com.sylezo.user.adapter.discover

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.PracticeRecordBean

/**
 * 我的练习记录
 */
class PracticeRecordsAdapter : BaseQuickAdapter<PracticeRecordBean, BaseViewHolder>(R.layout.item_practice_record) {
    override fun convert(holder: BaseViewHolder, item: PracticeRecordBean) {
        // %% prints a literal percent sign, so a correct_rate of 80 reads "正确率：80%".
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_rate, String.format("正确率：%s%%", item.correct_rate))
            .setText(R.id.tv_time_use, String.format("用时：%s", item.time_use))
            .setText(R.id.tv_time, item.create_time)
    }
}
