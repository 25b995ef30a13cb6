/*
 * Binds phone-number change requests to rows of old number, new number, date and status text, then
 * sets the status colour and the refusal block from the numeric status.
 */
package com.sylezo.user.adapter.mine

import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ChangePhoneRecordsBean

import kotlinx.android.synthetic.main.item_change_phone_history.view.*
import org.jetbrains.anko.textColor

class ChangePhoneHistoryAdapter : BaseQuickAdapter<ChangePhoneRecordsBean, BaseViewHolder>(R.layout.item_change_phone_history) {
    override fun convert(holder: BaseViewHolder, item: ChangePhoneRecordsBean) {
        holder.setText(R.id.tv_old_phone, item.old_moblie)
            .setText(R.id.tv_new_phone, item.new_mobile)
            .setText(R.id.tv_apply_date, item.update_time)
            .setText(R.id.tv_state, item.status_txt)
        // Statuses 0 and 1 hide the refusal block and 2 shows it with the reason, each with its
        // own status colour. Any other value changes neither, so a recycled row keeps its previous
        // colour and visibility.
        if (item.status == 0) {
            holder.itemView.tv_state.textColor = ColorUtils.string2Int("#ff9a9ca0")
            holder.itemView.ll_refuse.visibility = View.GONE
        } else if (item.status == 1) {
            holder.itemView.tv_state.textColor = ColorUtils.string2Int("#37C758")
            holder.itemView.ll_refuse.visibility = View.GONE
        } else if (item.status == 2) {
            holder.itemView.tv_state.textColor = ColorUtils.string2Int("#FF644B")
            holder.itemView.ll_refuse.visibility = View.VISIBLE
            holder.itemView.tv_reason.text=item.reason
        }
    }
}
