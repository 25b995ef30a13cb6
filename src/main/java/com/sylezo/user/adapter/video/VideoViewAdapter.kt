/*
 * Binds each VideoBean of the watch history to item_video and reopens the video on a tap, passing
 * the row's type and video_id to VideoActivity.
 */
package com.sylezo.user.adapter.video

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.loadRound
import com.sylezo.user.ui.home.study.VideoActivity

/**
 * 观看记录; a row plays the video again as the type it was watched under.
 */
class VideoViewAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_video) {

    init {
        setOnItemClickListener { _, _, position ->
            VideoActivity.start(context, data[position].type, data[position].video_id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: VideoBean) {
        holder.getView<ImageView>(R.id.img_pic).loadRound(item.video_image)
        // With jindu empty the line is just create_time; otherwise both are joined with two
        // spaces, e.g. jindu "50%" gives create_time followed by "  已看50%".
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_desc, if (item.jindu.isEmpty()) item.create_time else String.format("%s  已看%s", item.create_time, item.jindu))
    }
}
