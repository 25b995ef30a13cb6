/*
 * Video list adapter that binds each VideoBean's title, view count, creation time and VIP badge,
 * and styles at most one row as selected. select stores the chosen index and calls
 * notifyDataSetChanged, so convert reruns for every bound row. Each row compares its adapter
 * position, less one, with the stored index. The selected row gets the main colour, coloured icons
 * and a shape background; every other row gets black and grey text, grey icons and a rounded
 * background.
 */
package com.sylezo.user.adapter.video

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.core.extension.setDrawableLeft

class VideoListAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_video_list) {
    /**
     * This starts at 0, so before any call to select, the row at adapter position 1 is drawn as
     * selected.
     */
    private var sel_position = 0
    fun select(p: Int) {
        // For example, select(2) highlights the row whose adapterPosition is 3. A value that
        // matches no row leaves every row unselected.
        sel_position = p
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: VideoBean) {
        holder.setText(com.sylezo.user.core.R.id.tv_title, item.title)
            .setText(R.id.tv_video_num, item.view_count)
            .setText(R.id.tv_video_time, item.create_time)
        // An is_vip of 1 shows ic_vip; any other value shows ic_free.
        holder.itemView.findViewById<ImageView>(R.id.img_vip).setImageResource(if (item.is_vip == 1) R.mipmap.ic_vip else R.mipmap.ic_free)
        // Both branches set the same views, so a recycled row never keeps the other state's
        // colours, icons or background.
        if (holder.adapterPosition - 1 == sel_position) {
            holder.itemView.findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_title).setTextColor(ColorUtils.getColor(R.color.colorMain))
            holder.itemView.findViewById<TextView>(R.id.tv_video_num).setTextColor(ColorUtils.getColor(R.color.colorMain))
            holder.itemView.findViewById<TextView>(R.id.tv_video_time).setTextColor(ColorUtils.getColor(R.color.colorMain))

            holder.itemView.findViewById<TextView>(R.id.tv_video_num).setDrawableLeft(context, R.mipmap.ic_video_play)
            holder.itemView.findViewById<TextView>(R.id.tv_video_time).setDrawableLeft(context, R.mipmap.ic_video_time)

            holder.itemView.findViewById<LinearLayout>(R.id.layout).setBackgroundResource(R.drawable.shape_20_white)

        } else {
            holder.itemView.findViewById<ImageView>(R.id.img).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_title).setTextColor(ColorUtils.getColor(R.color.black))
            holder.itemView.findViewById<TextView>(R.id.tv_video_num).setTextColor(ColorUtils.string2Int("#C3C3C3"))
            holder.itemView.findViewById<TextView>(R.id.tv_video_time).setTextColor(ColorUtils.string2Int("#C3C3C3"))

            holder.itemView.findViewById<TextView>(R.id.tv_video_num).setDrawableLeft(context, R.mipmap.ic_video_play_gray)
            holder.itemView.findViewById<TextView>(R.id.tv_video_time).setDrawableLeft(context, R.mipmap.ic_video_time_gray)

            holder.itemView.findViewById<LinearLayout>(R.id.layout).setBackgroundResource(R.drawable.corners_20_white)
        }
    }
}
