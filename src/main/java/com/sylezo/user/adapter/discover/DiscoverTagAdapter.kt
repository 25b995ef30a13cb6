/*
 * Turns each string into a text view inflated from the tag item layout, for the TagFlowLayout
 * inside a row bound by the given adapter and holder.
 */
package com.sylezo.user.adapter.discover

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.BaoBanBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class DiscoverTagAdapter(
    private val adapter: DiscoverAdapter,
    private val holder: BaseViewHolder,
    private val item: BaoBanBean,
    datas: List<String>
) : TagAdapter<String>(datas) {

    override fun getView(parent: FlowLayout?, position: Int, s: String): View {
        // The row's flow layout only supplies layout parameters; with attachToRoot false the view
        // comes back unattached for the flow layout to add.
        val tv = LayoutInflater.from(adapter.context).inflate(
            R.layout.item_discover_tag,
            holder.itemView.findViewById<TagFlowLayout>(R.id.tagFlowLayout),
            false
        ) as TextView
        tv.text = s
        return tv
    }
}
