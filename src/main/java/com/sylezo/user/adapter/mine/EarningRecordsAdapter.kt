/*
 * Binds earning records to rows of amount, type with note, and creation date.
 */
package com.sylezo.user.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.EarningRecordsBean

class EarningRecordsAdapter: BaseQuickAdapter<EarningRecordsBean, BaseViewHolder>(R.layout.item_earning_records) {
    override fun convert(holder: BaseViewHolder, item: EarningRecordsBean) {
        holder. setText(R.id.tv_earnings_money,String.format("¥%s",item.money))
            .setText(R.id.tv_earnings_zhe,item.type_txt+"("+item.note+")")
            .setText(R.id.tv_apply_date,item.create_time)
    }
}
