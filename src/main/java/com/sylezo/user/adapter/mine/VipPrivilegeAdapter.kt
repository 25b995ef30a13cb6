/*
 * Shows VIP privilege rows, each an icon plus a title taken from MineBean.
 */
package com.sylezo.user.adapter.mine

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.MineBean

/**
 * VIP特权列表
 */
class VipPrivilegeAdapter :
    BaseQuickAdapter<MineBean, BaseViewHolder>(R.layout.item_vip_privilege, null) {
    override fun convert(holder: BaseViewHolder, item: MineBean) {
        // icon is used directly as a drawable resource id.
        holder.itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(item.icon)
        // The title id comes from the core module's R class, not this module's.
        holder.setText(com.sylezo.user.core.R.id.tv_title, item.title)
    }
}
