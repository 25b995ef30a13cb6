/*
 * Fills each promoted-user row with an avatar, a title and an earnings line. The avatar is loaded
 * through the loadAvatar extension, and all values come straight from SpreadUserBean.
 */
package com.sylezo.user.adapter.mine

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.SpreadUserBean
import com.sylezo.user.loadAvatar

/**
 * 推广用户列表的 adapter
 */
class SpreadUserAdapter :
    BaseQuickAdapter<SpreadUserBean, BaseViewHolder>(R.layout.item_spread_user, null) {

    override fun convert(holder: BaseViewHolder, item: SpreadUserBean) {
        holder.itemView.findViewById<ImageView>(R.id.img_pic).loadAvatar(item.avatar)
        holder.itemView.findViewById<TextView>(R.id.tv_title)
            .apply {
                // The title puts the id in parentheses after the nickname. For example, nickname
                // "abc" and id 7 give "abc(7)".
                text = String.format("%s(%s)", item.user_nickname, item.id)
            }
        holder.itemView.findViewById<TextView>(R.id.tv_money)
            .apply {
                // Earnings are inserted after a fixed label and currency sign, unformatted.
                text = String.format("推广收益￥%s", item.recommend_money)
            }
    }

}
