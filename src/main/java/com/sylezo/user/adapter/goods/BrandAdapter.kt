/*
 * Binds brand beans to checkable rows; each tap writes the checkbox state back into the bean's
 * is_sel, which later binds read to restore the check.
 */
package com.sylezo.user.adapter.goods

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.BrandBean

import kotlinx.android.synthetic.main.item_brand_search.view.*

class BrandAdapter : BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.item_brand_search) {
    override fun convert(holder: BaseViewHolder, item: BrandBean) {
        holder.itemView.tv_brand.text=item.name
        holder.itemView.tv_brand.isChecked=item.is_sel
        holder.itemView.tv_brand.setOnClickListener {
            // The position is resolved when the tap happens, so the bean updated is the one the
            // row shows at that moment.
            val brand = data[holder.adapterPosition]
            brand.is_sel = (it as CheckBox).isChecked
        }
    }
}
