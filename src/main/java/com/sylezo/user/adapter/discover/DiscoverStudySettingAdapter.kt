/*
 * Shows learning-task titles as a single-choice list, where the row at the stored position gets
 * the selected text color and background and every other row gets the plain ones.
 */
package com.sylezo.user.adapter.discover

import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.LearningTasksBean

class DiscoverStudySettingAdapter :
    BaseQuickAdapter<LearningTasksBean.TaskBean, BaseViewHolder>(
        R.layout.item_discover_study_setting
    ) {

    /**
     * Starts at -1, which matches no row, so nothing is selected until setSelPos runs.
     */
    private var sel_pos = -1

    fun setSelPos(pos: Int) {
        sel_pos = pos
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: LearningTasksBean.TaskBean) {
        holder.setText(R.id.tv_title, item.title)

        // Both branches restyle the title because a recycled holder keeps whatever style its
        // previous bind left on it.
        if (sel_pos == holder.adapterPosition) {
            holder.itemView.findViewById<TextView>(R.id.tv_title)
                .setTextColor(ColorUtils.string2Int("#FFFFFF"))
            holder.itemView.findViewById<TextView>(R.id.tv_title)
                .setBackgroundResource(R.drawable.corners_16_main)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_title)
                .setTextColor(ColorUtils.string2Int("#929698"))
            holder.itemView.findViewById<TextView>(R.id.tv_title)
                .setBackgroundResource(R.drawable.corners_16_white)
        }
    }
}
