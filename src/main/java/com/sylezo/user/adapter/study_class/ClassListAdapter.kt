/*
 * Class list adapter in which each ClassBean fills one item_class row with the class name, the
 * teacher and the class number.
 */
package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ClassBean

/**
 * 班级列表
 */
class ClassListAdapter : BaseQuickAdapter<ClassBean, BaseViewHolder>(R.layout.item_class) {

    override fun convert(holder: BaseViewHolder, item: ClassBean) {
        // The title view id comes from the core module's R and the other two from this module's R.
        // For example, class_number "A12" is shown as "班级编号 A12".
        holder.setText(com.sylezo.user.core.R.id.tv_title, item.class_name)
            .setText(R.id.tv_teacher, String.format("教师 %s", item.teacher_name))
            .setText(R.id.tv_class_number, String.format("班级编号 %s", item.class_number))
    }
}
