/*
 * Lists ActivitieBean items in item_activities rows and opens the detail screen for the tapped
 * one. Each row shows the image through loadRound, the title, the start–end span and status_txt as
 * given.
 */
package com.sylezo.user.adapter.activities

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ActivitieBean
import com.sylezo.user.loadRound
import com.sylezo.user.ui.home.activities.ActivitieDetailActivity

/**
 * 精彩活动列表
 */
class ActivitiesAdapter : BaseQuickAdapter<ActivitieBean, BaseViewHolder>(R.layout.item_activities) {

    init {
        // The item is read from data at the tapped position only when the click happens, and its
        // title and id go to ActivitieDetailActivity.start.
        setOnItemClickListener { _, _, position ->
            ActivitieDetailActivity.start(context, data[position].title, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ActivitieBean) {
        holder.getView<ImageView>(R.id.img_pic).loadRound(item.images)
        // A start_date "A" and end_date "B" join as "A - B".
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, String.format("%s - %s", item.start_date, item.end_date))
            .setText(R.id.tv_status, item.status_txt)
    }
}
