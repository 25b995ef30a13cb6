package com.sylezo.user.adapter.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.AppConfig
import com.sylezo.user.R
import com.sylezo.user.bean.MultiOrderBean
import com.sylezo.user.loadRound

/**
 * 订单列表: each order is a header (1), one row per goods (2) and a footer with the actions of its
 * status (3), or in the refund list a footer with the refund actions (5). OrderFragment handles the
 * child clicks.
 */
class OrderAdapter : BaseMultiItemQuickAdapter<MultiOrderBean, BaseViewHolder>() {

    init {
        addItemType(1, R.layout.item_order_head)
        addItemType(2, R.layout.item_order_goods)
        addItemType(3, R.layout.item_order_foot)
        addItemType(5, R.layout.item_order_refund_foot)
        addChildClickViewIds(
            R.id.fl_kf, R.id.tv_delete, R.id.tv_go_pay, R.id.tv_cancel_order, R.id.tv_sure_order,
            R.id.tv_logistics, R.id.tv_apply_refund, R.id.tv_direct_refund, R.id.tv_cancel_refund,
            R.id.tv_delivery, R.id.tv_apply_again
        )
    }

    override fun convert(holder: BaseViewHolder, item: MultiOrderBean) {
        val order = item.order
        when (item.itemType) {
            1 -> holder.setText(R.id.tv_order_sn, String.format("订单号：%s", order.order_sn))
                .setText(R.id.tv_status, order.status_text)
            2 -> {
                val goods = item.goods!!
                holder.getView<ImageView>(R.id.img_pic).loadRound(goods.goods_img)
                holder.setText(R.id.tv_title, goods.goods_name)
                    .setText(R.id.tv_price, String.format("%s学币", goods.coin))
            }
            3 -> {
                holder.setText(R.id.tv_total, String.format("合计：¥%s+%s学币", order.money, order.coin))
                    // Pickup orders (method 2) show their write-off code instead of logistics.
                    .setText(R.id.tv_logistics, if (order.method == 2) "核销码" else "查看物流")
                    // status 0 is 待付款
                    .setGone(R.id.tv_cancel_order, order.status != 0)
                    .setGone(R.id.tv_go_pay, order.status != 0)
                    .setGone(R.id.tv_direct_refund, order.status != AppConfig.ORDER_DFH)
                    .setGone(R.id.tv_logistics, order.status != AppConfig.ORDER_DSH)
                    .setGone(R.id.tv_apply_refund, order.status != AppConfig.ORDER_DSH)
                    .setGone(R.id.tv_sure_order, order.status != AppConfig.ORDER_DSH)
                    .setGone(R.id.tv_delete, order.status < AppConfig.ORDER_DPJ)
            }
            5 -> {
                // A pending refund can be withdrawn; any other can be applied for again, and its
                // goods sent back (then tracked once a logistics number is on it).
                val pending = order.refund_status == AppConfig.REFUND_DSH
                holder.setText(R.id.tv_total, String.format("%s  退款金额：¥%s", order.refund_status_text, order.refund_money))
                    .setGone(R.id.tv_cancel_refund, !pending)
                    .setGone(R.id.tv_apply_again, pending)
                    .setGone(R.id.tv_delivery, pending || order.logistics_no.isNotEmpty())
                    .setGone(R.id.tv_logistics, pending || order.logistics_no.isEmpty())
            }
        }
    }
}
