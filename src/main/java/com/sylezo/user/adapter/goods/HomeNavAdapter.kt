/*
 * Binds home navigation categories to icon-and-title cells, taking the icon from a bundled
 * resource or a remote image URL.
 */
package com.sylezo.user.adapter.goods

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.load6Round
import com.sylezo.user.R
import com.sylezo.user.bean.RecommendClassifyBean

import kotlinx.android.synthetic.main.item_home_nav.view.*

class HomeNavAdapter : BaseQuickAdapter<RecommendClassifyBean, BaseViewHolder>(R.layout.item_home_nav) {
    override fun convert(holder: BaseViewHolder, item: RecommendClassifyBean) {
        // A nonzero mipmap is used as a local resource id; zero falls back to loading img_url,
        // with null passed on as an empty string.
        if (item.mipmap!=0){
            holder.itemView.img.setImageResource(item.mipmap)
        }else{
            holder.itemView.img.load6Round(item.img_url ?: "")
        }
        holder.itemView.tv_title.text=item.category_name
    }
}
