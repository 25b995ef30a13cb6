/*
 * Binds each GoodsDetailBean of an order to an item_order_goods row with image, name and coin
 * price, matching how OrderAdapter fills the same layout for its goods rows.
 */
package com.sylezo.user.adapter.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.GoodsDetailBean
import com.sylezo.user.loadRound

/**
 * 订单里的商品
 */
class OrderGoodsAdapter : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_order_goods) {
    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        holder.getView<ImageView>(R.id.img_pic).loadRound(item.goods_img)
        holder.setText(R.id.tv_title, item.goods_name)
            .setText(R.id.tv_price, String.format("%s学币", item.coin))
    }
}
