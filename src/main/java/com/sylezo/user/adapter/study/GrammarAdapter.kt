/*
 * Lists VideoBean items in item_video rows showing video_image, title and learner count, and
 * tapping a row starts VideoActivity with type 1 and the item's id.
 */
package com.sylezo.user.adapter.study

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.loadRound
import com.sylezo.user.ui.home.study.VideoActivity

/**
 * 语法精讲; a row plays its grammar video (VideoActivity type 1).
 */
class GrammarAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_video) {

    init {
        setOnItemClickListener { _, _, position ->
            VideoActivity.start(context, 1, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: VideoBean) {
        holder.getView<ImageView>(R.id.img_pic).loadRound(item.video_image)
        // An xuexi_num of 120 reads "120人已学习".
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_desc, String.format("%s人已学习", item.xuexi_num))
    }
}
