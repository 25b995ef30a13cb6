/*
 * Binds consumption records to rows of amount, description, date and payment type.
 */
package com.sylezo.user.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ConsumeRecordsBean

class ConsumeRecordsAdapter:BaseQuickAdapter<ConsumeRecordsBean,BaseViewHolder>(R.layout.item_consume_records) {
    override fun convert(holder: BaseViewHolder, item: ConsumeRecordsBean) {
        // The amount gets a ¥ prefix through %s, so pay_money 12.5 shows ¥12.5; the title id comes
        // from the core module's R class.
        holder.setText(R.id.tv_consume_money,String.format("¥%s",item.pay_money))
            .setText(com.sylezo.user.core.R.id.tv_title,item.content).
            setText(R.id.tv_apply_date,item.add_time).
            setText(R.id.tv_type,item.pay_type_text)
    }
}
