package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R

/**
 * 课程-相关资料adapter
 */
class CertificateAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_certificate) {

    init {
        setOnItemClickListener { adapter, view, position ->

        }

    }

    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
