/*
 * Lists BaoBanBean items in item_discover rows, and a tap opens DiscoverDetailActivity with the
 * item's title and id. Each row shows the image, the title, money prefixed with ￥, and item.label
 * in a TagFlowLayout.
 */
package com.sylezo.user.adapter.discover

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.BaoBanBean
import com.sylezo.user.loadRound
import com.sylezo.user.ui.discover.DiscoverDetailActivity
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 包班列表
 */
class DiscoverAdapter : BaseQuickAdapter<BaoBanBean, BaseViewHolder>(R.layout.item_discover) {

    init {
        setOnItemClickListener { _, _, position ->
            DiscoverDetailActivity.start(context, data[position].title, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: BaoBanBean) {
        holder.getView<ImageView>(R.id.img_pic).loadRound(item.images)
        // A money of 99 reads "￥99".
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_price, String.format("￥%s", item.money))
        // Setting a new DiscoverTagAdapter on every bind replaces the one a recycled row kept from
        // its previous item; it gets this adapter, the holder, the item and its label.
        holder.getView<TagFlowLayout>(R.id.tagFlowLayout).adapter =
            DiscoverTagAdapter(this, holder, item, item.label)
    }
}
