/*
 * Feeds goods spec entries to a flow tag layout, inflating one text tag per spec that shows its
 * spec_value.
 */
package com.sylezo.user.adapter.goods

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.sylezo.user.R
import com.sylezo.user.bean.GoodsDetailBean.Spec
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import java.util.ArrayList

class GoodsSpecAdapter (val context: Context,val data: ArrayList<Spec>):
    TagAdapter<Spec>(data) {

    override fun getView(parent: FlowLayout?, position: Int, item: Spec): View {
        // Inflated with attachToRoot false so the tag layout adds the view itself; the cast relies
        // on item_spec's root being a TextView.
        val item_tv = LayoutInflater.from(context).inflate(R.layout.item_spec, parent, false) as TextView
        item_tv.text=item.spec_value
        return item_tv
    }
}
