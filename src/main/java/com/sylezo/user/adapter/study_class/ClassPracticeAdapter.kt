package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R

/**
 * 课堂练习
 */
class ClassPracticeAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_test_center) {

    init {
        setOnItemClickListener { adapter, view, position ->

        }

    }

    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
