// A small working replacement for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry here
// serves: an android.widget.VideoView with the platform's MediaController (play, pause, seek) and a
// cover that a tap replaces by the playing video; it reports prepared and completed.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

open class StandardGSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val video = VideoView(context)
    private var thumb: View? = null
    private var url: String? = null
    private var callBack: VideoAllCallBack? = null
    private var position = 0

    /** Position and duration of the playing video, in milliseconds. */
    val gsyVideoManager = Manager()

    inner class Manager {
        val currentPosition: Long get() = video.currentPosition.toLong()
        val duration: Long get() = video.duration.toLong()
    }

    init {
        setBackgroundColor(Color.BLACK)
        addView(video, LayoutParams(-1, -1, Gravity.CENTER))
        video.setMediaController(MediaController(context))
        video.setOnPreparedListener {
            thumb?.visibility = GONE
            callBack?.onPrepared(url)
        }
        video.setOnCompletionListener { callBack?.onAutoComplete(url) }
    }

    /** Sets the video; it plays on startPlayLogic or a tap on the cover. */
    fun setUp(url: String?, cacheWithPlay: Boolean, title: String?): Boolean {
        this.url = url
        position = 0
        thumb?.visibility = VISIBLE
        video.stopPlayback()
        setOnClickListener { startPlayLogic() }
        return url != null
    }

    /** The cover shown over the video until it plays. */
    fun setThumbImageView(view: View) {
        thumb?.let { removeView(it) }
        thumb = view
        addView(view, LayoutParams(-1, -1))
        view.setOnClickListener { startPlayLogic() }
    }

    fun setVideoAllCallBack(callBack: VideoAllCallBack?) {
        this.callBack = callBack
    }

    fun startPlayLogic() {
        setOnClickListener(null)
        video.setVideoPath(url ?: return)
        video.start()
    }

    fun onVideoPause() {
        position = video.currentPosition
        video.pause()
    }

    fun onVideoResume() {
        if (position > 0) {
            video.seekTo(position)
            video.start()
        }
    }

    fun release() = video.stopPlayback()
}
