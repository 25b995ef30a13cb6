package com.sylezo.user.utils

import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.text.TextUtils
import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.R

/**
 * Plays one voice clip at a time through one shared MediaPlayer and animates the icon that was
 * tapped while it plays.
 */
class MediaPlayerUtils {

    private var animationDrawable: AnimationDrawable? = null
    private var mediaPlayer: MediaPlayer? = null
    private var imageView: ImageView? = null
    /**
     * Chooses the idle icon that resetAnim restores: 1 big, 2 exam, any other value small.
     */
    private var type: Int = 1
    /**
     * Url of the clip the player has prepared. Tapping the same url again toggles pause and resume
     * instead of reloading.
     */
    private var current_voice_url = ""
    /**
     * 重置动画

     * 图标类型有多种
     */
    private fun resetAnim() {
        animationDrawable?.stop()
        LogUtils.e("????????")
        when (type) {
            1 -> imageView?.setImageResource(R.mipmap.ic_big_voice)
            2 -> imageView?.setImageResource(R.mipmap.ic_exam_voice)
            else -> {
                imageView?.setImageResource(R.mipmap.ic_small_voice)
            }
        }
    }

    /**
     * 获取mediaplayer
     */
    fun getMeMediaPlayer(): MediaPlayer? {
        return mediaPlayer
    }

    /**
     * pause
     */
    fun pause() {
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            LogUtils.e("pause")
            resetAnim();
            mediaPlayer?.pause()
        }
    }



    /**
     * 播放或暂停
     *
     * @param url
     * @param type
     */
    fun playVoice(url: String?, img: ImageView, type: Int) {
        // Only non-empty urls ending in "mp3" are played. Anything else shows a toast and returns.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("资源异常")
            return
        } else if (!url!!.endsWith("mp3")) {
                ToastUtils.showShort("资源异常")
                return
        }

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer();
            LogUtils.e("初始化MediaPlayer")
        }

        // Restores the previous icon before the new icon takes over, so only one icon animates at
        // a time.
        resetAnim()
        this.type = type
        when (type) {
            1 -> img.setImageResource(R.drawable.big_voice)
            2 -> img.setImageResource(R.drawable.small_voice)
            else -> img.setImageResource(R.drawable.eg_voice)

        }
        imageView = img
        // The drawable set just above must be an AnimationDrawable, or this cast throws.
        animationDrawable = img.drawable as AnimationDrawable
        animationDrawable?.start()
        if (current_voice_url == url) {
            if (mediaPlayer!!.isPlaying) {
                resetAnim()
                mediaPlayer!!.pause()
            } else {
                animationDrawable?.start()
                mediaPlayer!!.start()
            }
        } else {
            // Returns the player to its idle state, so a new data source is accepted while another
            // clip is loaded.
            mediaPlayer!!.reset();//把各项参数恢复到初始状态
            // The url is kept once the clip is prepared, so a second tap while it loads, or after
            // it failed, loads it again rather than starting a player that holds no clip.
            current_voice_url = ""
            mediaPlayer!!.setDataSource(url)//设置数据源
            mediaPlayer!!.prepareAsync();
            mediaPlayer!!.setOnPreparedListener { current_voice_url = url; mediaPlayer!!.start() }

        }
        // When playback ends, the current icon goes back to its idle image.
        mediaPlayer?.setOnCompletionListener { resetAnim() }


    }

    /**
     * 释放资源
     */
    fun release() {
        resetAnim()
        mediaPlayer?.release()
    }

    /**
     * 重置播放器
     */
    fun reset() {
        resetAnim()
        mediaPlayer?.reset()
        current_voice_url = ""
    }
}
