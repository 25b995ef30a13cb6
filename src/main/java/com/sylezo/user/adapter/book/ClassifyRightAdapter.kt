/*
 * Grid of category images. Each row only loads the item's image into a RatioImageView through
 * load6Round. No text or click targets are set here.
 */
package com.sylezo.user.adapter.book

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.BookBean
import com.sylezo.user.core.widget.RatioImageView
import com.sylezo.user.load6Round

class ClassifyRightAdapter :
    BaseQuickAdapter<BookBean, BaseViewHolder>(R.layout.item_classify_right) {

    override fun convert(holder: BaseViewHolder, item: BookBean) {
        holder.itemView.findViewById<RatioImageView>(R.id.img).load6Round(item.image)
    }


}
