package com.sylezo.user.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.IntegralBean

/**
 * 我的积分; rows look like the coin records (IntegralRecordsAdapter) with the points amount.
 */
class MyIntegralAdapter : BaseQuickAdapter<IntegralBean.Data, BaseViewHolder>(R.layout.item_integral_record) {
    override fun convert(holder: BaseViewHolder, item: IntegralBean.Data) {
        // type 1 is shown with "+", every other type with "-".
        holder.setText(R.id.tv_money, if (item.type == 1) "+" + item.integral else "-" + item.integral)
            .setText(R.id.tv_earnings_zhe, item.remarks)
            .setText(R.id.tv_apply_date, item.create_time)
    }
}
