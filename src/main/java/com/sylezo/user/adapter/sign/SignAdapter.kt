/*
 * Binds a list of strings to rows built from the item_sign layout, and registers an item click
 * listener once when the adapter is created.
 */
package com.sylezo.user.adapter.sign

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R

class SignAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sign) {


    init {
        setOnItemClickListener { adapter, view, position ->


        }
    }


    override fun convert(holder: BaseViewHolder, item: String) {
        if (item == ""){

        }
    }


}
