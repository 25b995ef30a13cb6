/*
 * Student list adapter in which each StudentBean fills one item_student_list row with a display
 * name and an avatar. Both are chosen from several optional fields in a fixed order of precedence,
 * with an empty name or a placeholder image as the last fallback.
 */
package com.sylezo.user.adapter.study_class

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.StudentBean
import com.sylezo.user.loadAvatar

/**
 * 学生列表
 */
class StudentListAdapter : BaseQuickAdapter<StudentBean, BaseViewHolder>(R.layout.item_student_list) {

    override fun convert(holder: BaseViewHolder, item: StudentBean) {
        // The name falls back from student_name to user_nickname, then to stu_name.
        // TextUtils.isEmpty treats null and "" alike. For example, an empty student_name with
        // user_nickname "Tom" shows "Tom".
        if (!TextUtils.isEmpty(item.student_name)) {
            holder.setText(R.id.tv_name, item.student_name)
        } else if (!TextUtils.isEmpty(item.user_nickname)) {
            holder.setText(R.id.tv_name, item.user_nickname)
        } else if (!TextUtils.isEmpty(item.stu_name)) {
            holder.setText(R.id.tv_name, item.stu_name)
        } else {
            // Rows are recycled, so the case with no name must still overwrite tv_name; otherwise
            // a previous student's name would stay on screen.
            holder.setText(R.id.tv_name, "")
        }

        // student_avatar takes precedence over avatar; with neither, ic_student_avatar is shown.
        if (!TextUtils.isEmpty(item.student_avatar)) {
            holder.itemView.findViewById<ImageView>(R.id.img_avatar).loadAvatar(item.student_avatar, R.mipmap.ic_student_avatar)
        } else if (!TextUtils.isEmpty(item.avatar)) {
            holder.itemView.findViewById<ImageView>(R.id.img_avatar).loadAvatar(item.avatar, R.mipmap.ic_student_avatar)
        } else {
            // With no URL, only the placeholder resource is loaded, which replaces any image left
            // over from a recycled row.
            holder.itemView.findViewById<ImageView>(R.id.img_avatar).loadAvatar(R.mipmap.ic_student_avatar)
        }
    }
}
