/*
 * Binds daily task rows: title, reward count and activity text. It then shows one of two state
 * views, chosen by is_receive.
 */
package com.sylezo.user.adapter.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.TaskBean

/**
 * 每日任务列表的adapter
 */
class TaskAdapter : BaseQuickAdapter<TaskBean.TodayTask, BaseViewHolder>(R.layout.item_task, null) {

    override fun convert(holder: BaseViewHolder, item: TaskBean.TodayTask) {
        // The title id comes from the core module's R class, while the other ids come from this
        // module's R. The reward reads as "x" plus coin, so coin 5 shows "x5".
        holder.setText(com.sylezo.user.core.R.id.tv_title,item.title)
            .setText(R.id.tv_reward,String.format("x%s",item.coin))
            .setText(R.id.tv_times,item.activity)
        // An is_receive of 0 shows the text state and hides the image, and any other value does
        // the reverse. Both views are set each time, so recycled rows stay consistent.
        if (item.is_receive ==0) {
            holder.itemView.findViewById<TextView>(R.id.tv_state).visibility =
                View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.img_state).visibility =
                View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_state).visibility =
                View.GONE
            holder.itemView.findViewById<ImageView>(R.id.img_state).visibility =
                View.VISIBLE
        }
    }
}
