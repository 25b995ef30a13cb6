/*
 * Each item is a string loaded into img_pic of an item_exam_pic cell through loadRound, with no
 * text and no click action.
 */
package com.sylezo.user.adapter.exam

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.loadRound

/**
 * 题目配图; items are image urls.
 */
class ExamPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_exam_pic) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<ImageView>(R.id.img_pic).loadRound(item)
    }
}
