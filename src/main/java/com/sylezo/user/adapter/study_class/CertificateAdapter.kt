/*
 * Shows each certificate as a row holding its cert_name, and a tap opens CertificateDetailActivity
 * with the CertBean behind that row.
 */
package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.CertBean
import com.sylezo.user.ui.study_class.CertificateDetailActivity

/**
 * 课程-相关资料adapter
 */
class CertificateAdapter :
    BaseQuickAdapter<CertBean, BaseViewHolder>(R.layout.item_certificate) {

    init {
        // The position indexes the adapter's current data list, so the bean handed over is the one
        // bound to the tapped row.
        setOnItemClickListener { adapter, view, position ->
            CertificateDetailActivity.start(context, data[position])
        }

    }

    override fun convert(holder: BaseViewHolder, item: CertBean) {
        holder.setText(R.id.tv_name, item.cert_name)
    }
}
