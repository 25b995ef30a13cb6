/*
 * Lists OrderBean records in item_mine_order rows and opens OrderDetailActivity with the tapped
 * order's id. Each row shows order number, status text, coin total and add_time, plus the name and
 * image of the order's first goods.
 */
package com.sylezo.user.adapter.mine

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.OrderBean
import com.sylezo.user.loadRound
import com.sylezo.user.ui.shop.order.OrderDetailActivity

/**
 * 订单记录; the first goods of an order stands for it.
 */
class MineOrderAdapter : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_mine_order) {

    init {
        setOnItemClickListener { _, _, position ->
            OrderDetailActivity.start(context, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: OrderBean) {
        // firstOrNull yields null for an order with no goods, so the title then falls back to the
        // order's own title.
        val goods = item.order_goods.firstOrNull()
        holder.setText(R.id.tv_order_sn, String.format("订单号：%s", item.order_sn))
            .setText(R.id.tv_status, item.status_text)
            .setText(R.id.tv_title, goods?.goods_name ?: item.title)
            .setText(R.id.tv_price, String.format("%s学币", item.coin))
            .setText(R.id.tv_time, item.add_time)
        // With no goods, an empty string rather than null is passed to loadRound.
        holder.getView<ImageView>(R.id.img_pic).loadRound(goods?.goods_img ?: "")
    }
}
