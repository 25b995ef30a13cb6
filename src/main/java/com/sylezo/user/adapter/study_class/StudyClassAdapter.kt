/*
 * Classroom entry adapter in which each StudyClassBean supplies a drawable resource id and a title
 * for one item_study_class row.
 */
package com.sylezo.user.adapter.study_class

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.StudyClassBean

/**
 * 课堂入口
 */
class StudyClassAdapter : BaseQuickAdapter<StudyClassBean, BaseViewHolder>(R.layout.item_study_class) {

    override fun convert(holder: BaseViewHolder, item: StudyClassBean) {
        // item.icon is used directly as a resource id, so it has to name an existing drawable.
        holder.itemView.findViewById<ImageView>(R.id.img_icon).setImageResource(item.icon)
        holder.setText(com.sylezo.user.core.R.id.tv_title, item.title)
    }
}
