package com.sylezo.user.push

import android.content.Context
import cn.jpush.android.api.JPushInterface

/**
 * 极光推送: the device is registered under the user id while logged in, and push stops on logout.
 */
object JPushUtil {

    private const val SEQUENCE = 1

    fun initJPush(context: Context) {
        JPushInterface.init(context)
    }

    /** Pushes sent to [userId] reach this device from now on. */
    fun startPush(context: Context, userId: String) {
        JPushInterface.resumePush(context)
        JPushInterface.setAlias(context, SEQUENCE, userId)
    }

    /** The alias is dropped before push stops, so nothing for the previous user arrives. */
    fun stopPush(context: Context) {
        JPushInterface.deleteAlias(context, SEQUENCE)
        JPushInterface.stopPush(context)
    }
}
