/*
 * Lists chapters by name. The one row whose adapter position matches the index set through
 * setPosition shows the checked icon, and all other rows show the unchecked icon.
 */
package com.sylezo.user.adapter.book

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.BookBean

class ChapterAdapter : BaseQuickAdapter<BookBean, BaseViewHolder>(R.layout.item_chapter) {
    /**
     * Index of the marked row. It starts at the first row and is compared with each holder's
     * adapter position on bind.
     */
    private var position: Int = 0
    override fun convert(holder: BaseViewHolder, item: BookBean) {
        if (position == holder.adapterPosition) {
            holder.itemView.findViewById<ImageView>(R.id.img_chapter).setImageResource(R.mipmap.ic_chapter_true)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.img_chapter).setImageResource(R.mipmap.ic_chapter_false)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text = item.name
    }

    fun setPosition(position: Int) {
        this.position = position
        // Rebinding every row clears the old mark while the new one is drawn.
        notifyDataSetChanged()

    }
}
