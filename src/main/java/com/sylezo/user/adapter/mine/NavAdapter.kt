/*
 * Binds navigation entries to icon-and-title cells whose title top padding depends on the type
 * field.
 */
package com.sylezo.user.adapter.mine

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.MineBean

import kotlinx.android.synthetic.main.item_nav.view.*

class NavAdapter : BaseQuickAdapter<MineBean, BaseViewHolder>(R.layout.item_nav) {
    // Set before binding; the empty default gives titles a 10dp top gap, any other value removes
    // it, and a change only shows on rows bound afterwards.
    var type=""
    override fun convert(holder: BaseViewHolder, item: MineBean) {
        if (type==""){
            holder.itemView.tv_title.setPadding(0,ConvertUtils.dp2px(10f),0,0)
        }else{
            holder.itemView.tv_title.setPadding(0,0,0,0)
        }
        holder.itemView.img_icon.setImageResource(item.icon)
        holder.setText(com.sylezo.user.core.R.id.tv_title,item.title)
    }
}
