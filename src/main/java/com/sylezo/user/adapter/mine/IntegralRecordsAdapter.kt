/*
 * Binds points records to rows of signed amount, remarks and creation date.
 */
package com.sylezo.user.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.IntegralBean

class IntegralRecordsAdapter:BaseQuickAdapter<IntegralBean.Data,BaseViewHolder>(R.layout.item_integral_record) {
    override fun convert(holder: BaseViewHolder, item: IntegralBean.Data) {
        // type 1 counts as a gain and gets a plus sign; every other type gets a minus, so coin 5
        // shows +5 or -5.
        holder.setText(R.id.tv_money,if (item.type==1) "+"+item.coin else "-"+item.coin).
        setText(R.id.tv_earnings_zhe,item.remarks).
        setText(R.id.tv_apply_date,item.create_time)
    }
}
