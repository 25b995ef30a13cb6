/*
 * Registers ll_detail for child-click callbacks on every cash log row; binding sets nothing from
 * the String items.
 */
package com.sylezo.user.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R

class CashLogAdapter:BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_cash_log) {
    init {
        addChildClickViewIds(R.id.ll_detail)
    }
    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
