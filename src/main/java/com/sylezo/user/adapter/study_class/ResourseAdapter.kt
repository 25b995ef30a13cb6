package com.sylezo.user.adapter.study_class

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ResourseBean
import com.sylezo.user.loadRound
import com.sylezo.user.ui.home.study.FilePreviewActivity
import com.sylezo.user.ui.home.study.VideoActivity
import com.sylezo.user.utils.BaseUtils
import com.sylezo.user.utils.MediaPlayerUtils

/**
 * 班级资源: file_type 1 图片, 2 视频, 3 课件, 4 音频. A picture opens in the image viewer, a video plays
 * in VideoActivity (type -10 takes the bean), courseware opens in the file reader, audio plays in the row.
 */
class ResourseAdapter : BaseQuickAdapter<ResourseBean, BaseViewHolder>(R.layout.item_resourse) {

    /**
     * The tab's file type; -1 is a mixed list (a preview task's resources), where each row names its type.
     */
    private var type = 1

    private val mediaPlayerUtils = MediaPlayerUtils()

    fun setType(type: Int) {
        this.type = type
    }

    init {
        setOnItemClickListener { _, view, position ->
            val item = data[position]
            when (item.file_type) {
                1 -> BaseUtils.showBigImage(context, listOf(item.file_url))
                2 -> VideoActivity.start(context, -10, item.id, item)
                3 -> FilePreviewActivity.start(context, item.file_url, item.title)
                4 -> mediaPlayerUtils.playVoice(item.file_url, view.findViewById(R.id.img_voice), 3)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: ResourseBean) {
        holder.getView<ImageView>(R.id.img_pic).loadRound(item.cover_url)
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, String.format("%s  %s", item.teacher_name, item.create_time))
            .setText(R.id.tv_type, TYPES.getOrElse(item.file_type) { item.suffix })
            .setGone(R.id.tv_type, type != -1)
            .setGone(R.id.img_voice, item.file_type != 4)
    }

    private companion object {
        val TYPES = listOf("", "图片", "视频", "课件", "音频")
    }
}
