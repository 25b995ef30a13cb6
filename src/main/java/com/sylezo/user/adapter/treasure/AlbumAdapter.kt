/*
 * Shows VideoBean albums as item_video_grid tiles and starts VideoActivity with type -3 and the
 * album's id on tap.
 */
package com.sylezo.user.adapter.treasure

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.loadRound
import com.sylezo.user.ui.home.study.VideoActivity

/**
 * 专辑网格; a tile opens the album's playlist (VideoActivity type -3 takes the album id).
 */
class AlbumAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_video_grid) {

    init {
        setOnItemClickListener { _, _, position ->
            VideoActivity.start(context, -3, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: VideoBean) {
        holder.getView<ImageView>(R.id.img_pic).loadRound(item.images)
        // Unlike ClassSmallCourseAdapter on the same layout, the tile reads images and name rather
        // than video_image and title, and a count of 12 reads "共12集".
        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_desc, String.format("共%s集", item.count))
    }
}
