package com.sylezo.user.adapter.study

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.loadRound
import com.sylezo.user.utils.MediaPlayerUtils

/**
 * 学霸笔记: a note's title, its first picture and, where it has one, its voice.
 */
class StudyNotesAdapter : BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.item_study_notes) {

    /**
     * One player for every row; the screen releases it when it is destroyed.
     */
    val mediaPlayerUtils = MediaPlayerUtils()

    override fun convert(holder: BaseViewHolder, item: VideoBean) {
        holder.setText(R.id.tv_title, item.title)
        val pic = item.image_url.firstOrNull() ?: ""
        holder.setGone(R.id.img_pic, pic.isEmpty())
        holder.getView<ImageView>(R.id.img_pic).loadRound(pic)
        holder.setGone(R.id.img_voice, item.url.isEmpty())
        holder.getView<ImageView>(R.id.img_voice).setOnClickListener {
            mediaPlayerUtils.playVoice(item.url, holder.getView(R.id.img_voice), 3)
        }
    }
}
