/*
 * Lists withdrawal records with bank, card number, amount, time and status text, then colours the
 * status by its numeric code. The delete button is registered as a child-click view in init. Taps
 * on it therefore go to the adapter's child click listener rather than being handled in this
 * class.
 */
package com.sylezo.user.adapter.mine

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.WithdrawalRecordsBean
import org.jetbrains.anko.textColor

/**
 * 提现记录列表Adapter
 */
class WithdrawalHistoryAdapter :
    BaseQuickAdapter<WithdrawalRecordsBean, BaseViewHolder>(R.layout.item_withdrawal_history, null) {
    init {
        // Registering the id here, once, makes every bound row's delete button report clicks with
        // that row's position.
        this.addChildClickViewIds(R.id.bt_delete)
    }
    override fun convert(holder: BaseViewHolder, item: WithdrawalRecordsBean) {
        // Money gets a "¥" prefix, so "100" becomes "¥100". The status label shows status_text as
        // given.
        holder.setText(R.id.tv_bank_name,item.bank_name)
            .setText(R.id.tv_bank_no,item.card_no)
            .setText(R.id.tv_money,String.format("¥%s",item.money))
            .setText(R.id.tv_time,item.add_time)
            .setText(R.id.tv_state,item.status_text)

        // Only codes 0, 2 and -1 set a status colour, and -1 alone shows the refuse-reason row.
        // Any other code changes neither the colour nor that row.
        if (item.status == 0){
            holder.itemView.findViewById<TextView>(R.id.tv_state).textColor = ColorUtils.string2Int("#387BFF")
            holder.itemView.findViewById<LinearLayout>(R.id.ll_refuse_reason).visibility = View.GONE
        }else if (item.status == 2){
            holder.itemView.findViewById<TextView>(R.id.tv_state).textColor = ColorUtils.string2Int("#37C758")
            holder.itemView.findViewById<LinearLayout>(R.id.ll_refuse_reason).visibility = View.GONE
        }else if (item.status == -1){
            holder.itemView.findViewById<TextView>(R.id.tv_state).textColor = ColorUtils.string2Int("#FF644B")
            holder.itemView.findViewById<LinearLayout>(R.id.ll_refuse_reason).visibility = View.VISIBLE
        }

    }
}
