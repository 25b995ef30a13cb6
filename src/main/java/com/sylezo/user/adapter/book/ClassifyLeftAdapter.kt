/*
 * Left-hand category list with one selected row, chosen through setPosition and starting at the
 * first. The selected row gets the highlighted background and a visible marker line. Every other
 * row gets a white background with the line hidden.
 */
package com.sylezo.user.adapter.book

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.BookBean

class ClassifyLeftAdapter : BaseQuickAdapter<BookBean, BaseViewHolder>(R.layout.item_classfy_left) {
    private var position: Int = 0
    override fun convert(holder: BaseViewHolder, item: BookBean) {
        if (position == holder.adapterPosition) {
            holder.itemView.findViewById<LinearLayout>(R.id.root).setBackgroundResource(R.drawable.bg_left_item)
            holder.itemView.findViewById<ImageView>(R.id.img_line).visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the line's space, so row layout does not shift as the selection
            // moves.
            holder.itemView.findViewById<ImageView>(R.id.img_line).visibility = View.INVISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root).setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.name
    }

    fun setPosition(position: Int) {
        this.position = position
        // A full refresh makes both the previous and the new selected rows rebind.
        notifyDataSetChanged()
    }
}
