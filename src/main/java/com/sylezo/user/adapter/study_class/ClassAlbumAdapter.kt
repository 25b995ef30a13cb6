/*
 * Album list adapter that puts String items into the item_class_album layout. Its convert leaves
 * each inflated row as it is.
 */
package com.sylezo.user.adapter.study_class

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R

/**
 * 相册列表
 */
class ClassAlbumAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_class_album) {

    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
