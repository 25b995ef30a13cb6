/*
 * Lists KnowledgeBean items in item_video rows showing video_image, title and question count, and
 * tapping a row starts VideoActivity with type 4 and the item's id.
 */
package com.sylezo.user.adapter.exam

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.KnowledgeBean
import com.sylezo.user.loadRound
import com.sylezo.user.ui.home.study.VideoActivity

/**
 * 知识点视频; a row plays its video (VideoActivity type 4).
 */
class KnowledgeListAdapter : BaseQuickAdapter<KnowledgeBean, BaseViewHolder>(R.layout.item_video) {

    init {
        // Type 4 sets this list apart from GrammarAdapter, which passes 1, and
        // ClassSmallCourseAdapter, which passes 2 to the same activity.
        setOnItemClickListener { _, _, position ->
            VideoActivity.start(context, 4, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: KnowledgeBean) {
        // A question_count of 15 reads "题数：15".
        holder.getView<ImageView>(R.id.img_pic).loadRound(item.video_image)
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_desc, String.format("题数：%s", item.question_count))
    }
}
