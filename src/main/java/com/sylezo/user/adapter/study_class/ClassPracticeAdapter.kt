/*
 * Lists class tasks with their title, teacher, time span and review status. A tap opens either the
 * exam report or the exam paper, and passes along the task type set through setType.
 */
package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ClassTaskBean
import com.sylezo.user.ui.exam.ExamActivity
import com.sylezo.user.ui.exam.report.ExamReportActivity

/**
 * 课堂练习
 */
class ClassPracticeAdapter :
    BaseQuickAdapter<ClassTaskBean, BaseViewHolder>(R.layout.item_class_task) {

    // 20 课堂练习 (the default), 21 作业, 22 单词测试
    private var type = 20

    /**
     * The type is read only inside the click listener, so a new value applies to every later tap,
     * even if it is set after the data has loaded.
     */
    fun setType(type: Int) {
        this.type = type
    }

    init {
        // A done task (it has a record) opens its report, any other the paper.
        setOnItemClickListener { adapter, view, position ->
            if (data[position].record_id > 0) ExamReportActivity.start(context, data[position].record_id, type)
            else ExamActivity.start(context, data[position].id, type)
        }

    }

    override fun convert(holder: BaseViewHolder, item: ClassTaskBean) {
        // The time shows as start and end joined by " - ", for example 08:00 - 09:00.
        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_teacher, item.teacher_name)
            .setText(R.id.tv_time, String.format("%s - %s", item.start_time, item.end_time))
            .setText(R.id.tv_status, item.review_status)
    }
}
