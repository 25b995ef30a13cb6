/*
 * Binds profile menu entries to rows with a local icon resource, a title and right-hand text.
 */
package com.sylezo.user.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.MineBean

import kotlinx.android.synthetic.main.item_mine.view.*

class MineAdapter : BaseQuickAdapter<MineBean, BaseViewHolder>(R.layout.item_mine) {
    override fun convert(holder: BaseViewHolder, item: MineBean) {
        holder.itemView.img_icon.setImageResource(item.icon)
        // The title id comes from the core module's R class, while tv_right comes from this
        // module's.
        holder.setText(com.sylezo.user.core.R.id.tv_title,item.title)
        holder.setText(R.id.tv_right,item.right)
    }
}
