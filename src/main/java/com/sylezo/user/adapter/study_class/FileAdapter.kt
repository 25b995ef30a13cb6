/*
 * Shows file-type rows whose icon depends on the row's adapter position, not on the string item
 * bound to it.
 */
package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import kotlinx.android.synthetic.main.item_file.view.*

class FileAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_file) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Position 0 shows ic_doc, 1 shows ic_xls and 2 shows ic_ppt; no branch here sets an icon
        // for any later position.
        if (holder.adapterPosition == 0) {
            with(holder.itemView) {
                img.setImageResource(R.mipmap.ic_doc)
            }
        } else if (holder.adapterPosition == 1) {
            with(holder.itemView) {
                img.setImageResource(R.mipmap.ic_xls)
            }
        } else if (holder.adapterPosition == 2) {
            with(holder.itemView) {
                img.setImageResource(R.mipmap.ic_ppt)
            }
        }
    }
}
