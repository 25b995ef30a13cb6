/*
 * Lists delivery addresses with name, phone and the full address. The address joins province,
 * city, area and street text with no separator. The edit, delete and default views are registered
 * as child click targets, so the hosting screen handles those taps.
 */
package com.sylezo.user.adapter.address

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.AddressBean
import com.sylezo.user.core.extension.setDrawableLeft

class AddressAdapter : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_address) {

    init {
        addChildClickViewIds(R.id.tv_edit, R.id.tv_del, R.id.tv_default)
    }

    override fun convert(holder: BaseViewHolder, item: AddressBean) {
        holder.setText(R.id.tv_name, item.consignee).setText(R.id.tv_phone, item.mobile)
            .setText(R.id.tv_address, item.province_text + item.city_text + item.area_text + item.address)
        // Only is_default equal to 1 shows the checked circle. Every other value shows the
        // unchecked one.
        if (item.is_default == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_default)
                .setDrawableLeft(context, R.mipmap.cb_circle_true)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_default)
                .setDrawableLeft(context, R.mipmap.cb_circle_false)
        }
    }
}
