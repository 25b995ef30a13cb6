package com.sylezo.user.ui.common

import android.widget.ImageView
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.load

/**
 * A screen around a video player: its cover, its video, and the player paused, resumed and
 * released with the screen.
 */
abstract class BaseVideoActivity<T : StandardGSYVideoPlayer> : BaseActivity(), VideoAllCallBack {

    abstract fun getGSYVideoPlayer(): T?

    /** Shows the cover until the video plays, and hears the player's events. */
    fun initVideoOptions(coverUrl: String) {
        val cover = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        cover.load(coverUrl)
        getGSYVideoPlayer()?.setThumbImageView(cover)
        getGSYVideoPlayer()?.setVideoAllCallBack(this)
    }

    fun setVideoUrl(url: String) {
        getGSYVideoPlayer()?.setUp(url, true, "")
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {}

    override fun onAutoComplete(url: String?, vararg objects: Any?) {}

    override fun onPause() {
        super.onPause()
        getGSYVideoPlayer()?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        getGSYVideoPlayer()?.onVideoResume()
    }

    override fun onDestroy() {
        getGSYVideoPlayer()?.release()
        super.onDestroy()
    }
}
