package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R

/**
 * 预习视频; items are plain strings, shown as the row title.
 */
class PreviewVideoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_preview_video) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_title, item)
    }
}
