/*
 * Lists points-deduction options, one per row. Each row fills one sentence with the option's
 * integral and money values. For example, integral 100 and money 1 read as using 100 points to
 * deduct 1 yuan.
 */
package com.sylezo.user.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.OrderConfirmBean

class ChooseIntegralAdapter :
    BaseQuickAdapter<OrderConfirmBean.Integral, BaseViewHolder>(R.layout.item_choose_integral) {
    override fun convert(holder: BaseViewHolder, item: OrderConfirmBean.Integral) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = String.format(
            "使用%s积分，抵扣%s元.",
            item.integral,
            item.money
        )
    }
}
