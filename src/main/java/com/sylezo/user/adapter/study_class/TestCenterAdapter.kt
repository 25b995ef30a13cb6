/*
 * Exam list adapter over String items shown in item_test_center. The init block registers an item
 * click listener once, when the adapter is built.
 */
package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R

/**
 * 考试列表
 */
class TestCenterAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_test_center) {
    init {
        this.setOnItemClickListener { adapter, view, position ->

        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
