/*
 * Adapter for a list of String items, each shown in the item_audio layout. Its convert writes no
 * data into the row.
 */
package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R

class AudioAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_audio) {

    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
