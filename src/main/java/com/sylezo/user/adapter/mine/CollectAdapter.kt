package com.sylezo.user.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.CollectBean
import com.sylezo.user.ui.home.study.VideoActivity

/**
 * 我的收藏; type is the video type it was collected under, so it opens the same video page.
 */
class CollectAdapter : BaseQuickAdapter<CollectBean, BaseViewHolder>(R.layout.item_collect) {

    init {
        setOnItemClickListener { _, _, position ->
            VideoActivity.start(context, data[position].type, data[position].item_id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: CollectBean) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, item.create_time)
    }
}
