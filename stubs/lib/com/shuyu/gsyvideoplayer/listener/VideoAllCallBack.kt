// A small working replacement for GSYVideoPlayer's callback (com.shuyu.gsyvideoplayer), which no
// registry here serves: the player's prepared and completed events.
package com.shuyu.gsyvideoplayer.listener

interface VideoAllCallBack {
    fun onPrepared(url: String?, vararg objects: Any?)

    fun onAutoComplete(url: String?, vararg objects: Any?)
}
