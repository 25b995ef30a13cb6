/*
 * Lists VIP price plans with one highlighted plan. select stores the chosen index and rebinds
 * every row. convert fills in the plan's title, label, price and explanation. It then gives the
 * row whose adapter position equals sel_position the yellow and white backgrounds, and gives every
 * other row gray ones.
 */
package com.sylezo.user.adapter.mine

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.VIPBean

/**
 * VIP价格列表
 */
class VIPAdapter : BaseQuickAdapter<VIPBean, BaseViewHolder>(R.layout.item_vip, null) {
    /**
     * Starts at 0, so the first plan is highlighted before select is ever called.
     */
    var sel_position = 0
    fun select(pos : Int){
        this.sel_position = pos
        // Rebinding all rows is what moves the highlight off the old row.
        notifyDataSetChanged()
    }
    override fun convert(holder: BaseViewHolder, item: VIPBean) {
        holder.setText(R.id.tv_vip_time,item.title)
        holder.setText(R.id.tv_original_price,item.label)
        holder.setText(R.id.tv_price,item.money)
        holder.setText(R.id.tv_product_des,item.explain)

        // Both backgrounds are set in each branch, so a recycled view never keeps another row's
        // highlight.
        if (holder.adapterPosition == sel_position){
            holder.itemView.findViewById<TextView>(R.id.tv_vip_time).setBackgroundResource(R.drawable.bg_vip_top_yellow)
            holder.itemView.findViewById<LinearLayout>(R.id.ll_bottom).setBackgroundResource(R.drawable.bg_vip_bottom_white)
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_vip_time).setBackgroundResource(R.drawable.bg_vip_top_gray)
            holder.itemView.findViewById<LinearLayout>(R.id.ll_bottom).setBackgroundResource(R.drawable.bg_vip_bottom_gray)
        }
    }
}
