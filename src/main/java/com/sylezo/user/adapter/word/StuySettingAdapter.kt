/*
 * Shows a list of study-plan options, each with a name and a day count, and highlights one chosen
 * row. The chosen index lives in this adapter: setPosition stores it and redraws every row.
 * convert then styles each row as checked or unchecked by comparing it with the stored index.
 */
package com.sylezo.user.adapter.word

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.LearningTasksBean
import kotlinx.android.synthetic.main.item_study_setting.view.*

class StuySettingAdapter : BaseQuickAdapter<LearningTasksBean.TaskBean, BaseViewHolder>(R.layout.item_study_setting, null) {

    // Starts at 0, so the first row shows as chosen until setPosition is called.
    private var position=0
    fun getSelectPosition():Int{
        return position
    }

    // notifyDataSetChanged rebinds every row, so the row chosen before is repainted unchecked as
    // well, not just the new one.
    fun setPosition(position: Int){
        this.position=position
        this.notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: LearningTasksBean.TaskBean) {

        holder.setText(R.id.tv_word_num,item.name)
            .setText(R.id.tv_day,"${item.day}天")

        // For example, after setPosition(2) only row 2 gets the true icon and colorMain; every
        // other row gets the false icon and the fixed #454545 colour.
        if(position==holder.adapterPosition){
            holder.itemView.img_check.setImageResource(R.mipmap.ic_select_true)
            holder.itemView.tv_word_num.setTextColor(ColorUtils.getColor(R.color.colorMain))
            holder.itemView.tv_day.setTextColor(ColorUtils.getColor(R.color.colorMain))
        }else{
            holder.itemView.img_check.setImageResource(R.mipmap.ic_select_false)
            holder.itemView.tv_word_num.setTextColor(ColorUtils.string2Int("#454545"))
            holder.itemView.tv_day.setTextColor(ColorUtils.string2Int("#454545"))
        }

    }
}
