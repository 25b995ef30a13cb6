/*
 * Lists answer-sheet entries numbered from 1 with their score, and picks one of two icons and
 * score colors by comparing each item's is_correct with num.
 */
package com.sylezo.user.adapter.exam

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.SheetBean

class SheetAdapter : BaseQuickAdapter<SheetBean, BaseViewHolder>(R.layout.item_sheet) {
    override fun convert(holder: BaseViewHolder, item: SheetBean) {
        // The number is the holder's position plus one, e.g. position 0 with title "A" reads
        // "1.A".
        holder.setText(R.id.tv_title, String.format("%d.%s", holder.absoluteAdapterPosition + 1, item.title))
            .setText(R.id.tv_score, item.fraction.toString())

        // Only exact equality takes the first branch; any other value, larger or smaller, gets the
        // second icon and color.
        if (item.is_correct == item.num) {
            holder.itemView.findViewById<ImageView>(R.id.img_dc).setImageResource(R.mipmap.ic_dui)
            holder.itemView.findViewById<TextView>(R.id.tv_score).setTextColor(ColorUtils.string2Int("#37C758"))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.img_dc).setImageResource(R.mipmap.ic_cuo)
            holder.itemView.findViewById<TextView>(R.id.tv_score).setTextColor(ColorUtils.string2Int("#FF6B53"))
        }
    }
}
