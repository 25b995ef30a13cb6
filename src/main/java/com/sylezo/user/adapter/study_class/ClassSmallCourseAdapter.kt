/*
 * Shows VideoBean items as item_video_grid tiles with video_image, title and play count, and a tap
 * starts VideoActivity with type 2 and the tapped item's id.
 */
package com.sylezo.user.adapter.study_class

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.loadRound
import com.sylezo.user.ui.home.study.VideoActivity

/**
 * 微课网格; a tile plays its micro-lesson (VideoActivity type 2).
 */
class ClassSmallCourseAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_video_grid) {

    init {
        // The item is looked up in data only when the click happens, so the current list decides
        // which id is sent.
        setOnItemClickListener { _, _, position ->
            VideoActivity.start(context, 2, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: VideoBean) {
        holder.getView<ImageView>(R.id.img_pic).loadRound(item.video_image)
        // A view_count of 350 reads "350次播放".
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_desc, String.format("%s次播放", item.view_count))
    }
}
