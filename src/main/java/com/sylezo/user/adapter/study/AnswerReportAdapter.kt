/*
 * Lists the questions of an answer report, each numbered from 1 with its title and type. The
 * number's background shows whether the answer was correct.
 */
package com.sylezo.user.adapter.study

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.AnswerReportBean

class AnswerReportAdapter : BaseQuickAdapter<AnswerReportBean.Shiti, BaseViewHolder>(R.layout.item_answer_report) {
    override fun convert(holder: BaseViewHolder, item: AnswerReportBean.Shiti) {
        // Position 0 shows "1", so the numbering follows the row order of the list.
        holder.setText(R.id.tv_num,(holder.absoluteAdapterPosition + 1).toString())
            .setText(R.id.tv_pinyin,item.title)
            .setText(R.id.tv_type,item.tixing_txt)
        // Only is_correct equal to 1 gets the correct background; any other value shows the error
        // background.
        if (item.is_correct == 1){
            holder.itemView.findViewById<TextView>(R.id.tv_num).setBackgroundResource(R.drawable.bg_answer_correct)
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_num).setBackgroundResource(R.drawable.bg_answer_error)

        }
    }
}
