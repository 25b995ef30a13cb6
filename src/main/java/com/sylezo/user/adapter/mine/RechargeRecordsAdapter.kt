/*
 * Binds each recharge record's money, gift amount and pay_type_txt into a row, with no selection
 * or other state.
 */
package com.sylezo.user.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.RechargeBean

/**
 * 充值记录列表的adapter
 */
class RechargeRecordsAdapter :  BaseQuickAdapter<RechargeBean, BaseViewHolder>(R.layout.item_recharge_records, null) {

    override fun convert(holder: BaseViewHolder, item: RechargeBean) {
        // The gift amount is shown as raw text, and pay_type_txt goes into the view with id
        // tv_time.
        holder.setText(R.id.tv_money,item.money)
            .setText(R.id.tv_giving,item.give_money)
            .setText(R.id.tv_time,item.pay_type_txt)
    }
}
