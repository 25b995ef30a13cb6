package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R

/**
 *  优秀作业
 */
class GoodPracticeAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_good_practice) {

    init {
        setOnItemClickListener { adapter, view, position ->

        }

    }

    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
