/*
 * Shows recharge amount options as a list where one row is highlighted. setSelPos stores the
 * chosen index in position and rebinds every row. convert then compares each holder's adapter
 * position with that index and applies either the main-colour style or the gray style.
 */
package com.sylezo.user.adapter.mine

import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.RechargeBean
import org.jetbrains.anko.textColor

/**
 * 余额充值列表Adapter
 */
class RechargeAdapter : BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.item_recharge, null) {
    /**
     * Index of the selected row. -1 matches no row, so every option starts unselected.
     */
    var position = -1

    /**
     * 标记已选择的充值选项
     */
    fun setSelPos(pos :Int){
        position = pos
        // Rebinding all rows is what returns the previously selected row to the gray style,
        // because only convert restyles views.
        notifyDataSetChanged()
    }
    override fun convert(holder: BaseViewHolder, item: RechargeBean) {
        holder.setText(R.id.tv_money,item.money)
            .setText(R.id.tv_giving,"赠送¥${item.give_money}")

        // 如果是已选择的充值选项
        if (position == holder.adapterPosition)
        {
            // Each branch sets the background and all four text colours, so a recycled view never
            // keeps another row's style. For example, after setSelPos(2) only the row at adapter
            // position 2 gets the main colour.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_view).setBackgroundResource(R.drawable.bg_recharge_main)
            holder.itemView.findViewById<TextView>(R.id.tv_title).textColor = ColorUtils.getColor(R.color.colorMain)
            holder.itemView.findViewById<TextView>(R.id.tv_symbol).textColor = ColorUtils.getColor(R.color.colorMain)
            holder.itemView.findViewById<TextView>(R.id.tv_money).textColor = ColorUtils.getColor(R.color.colorMain)
            holder.itemView.findViewById<TextView>(R.id.tv_giving).textColor = ColorUtils.getColor(R.color.colorMain)
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.ll_view).setBackgroundResource(R.drawable.bg_recharge_gray)
            holder.itemView.findViewById<TextView>(R.id.tv_title).textColor = ColorUtils.string2Int("#A4A4A4")
            holder.itemView.findViewById<TextView>(R.id.tv_symbol).textColor = ColorUtils.getColor(R.color.black)
            holder.itemView.findViewById<TextView>(R.id.tv_money).textColor = ColorUtils.getColor(R.color.black)
            holder.itemView.findViewById<TextView>(R.id.tv_giving).textColor = ColorUtils.string2Int("#A4A4A4")

        }

    }
}
