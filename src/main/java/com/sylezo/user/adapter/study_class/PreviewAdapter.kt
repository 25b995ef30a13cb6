/*
 * Lists ClassTaskBean tasks in item_class_task rows with name, teacher, time span and review
 * status, and tapping one starts PreviewContentActivity with the task's name and id.
 */
package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ClassTaskBean
import com.sylezo.user.ui.study_class.preview.PreviewContentActivity

/**
 * 预习任务; a task opens its content.
 */
class PreviewAdapter : BaseQuickAdapter<ClassTaskBean, BaseViewHolder>(R.layout.item_class_task) {

    init {
        setOnItemClickListener { _, _, position ->
            PreviewContentActivity.start(context, data[position].name, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ClassTaskBean) {
        // A start_time "A" and end_time "B" join as "A - B", and review_status is shown unchanged.
        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_teacher, item.teacher_name)
            .setText(R.id.tv_time, String.format("%s - %s", item.start_time, item.end_time))
            .setText(R.id.tv_status, item.review_status)
    }
}
