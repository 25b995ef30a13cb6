package com.sylezo.user.core.extension

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [block] on the UI thread after [delayTime] ms. */
fun uiThread(delayTime: Long = 0, block: () -> Unit) {
    mainHandler.postDelayed(block, delayTime)
}

/** As above, unless the screen [owner] is destroyed by then. */
fun uiThread(owner: Any, delayTime: Long = 0, block: () -> Unit) = uiThread(delayTime) {
    if (alive(owner)) block()
}

/** The input, or null after toasting [hint] when it is empty. */
fun checkInput(value: String, hint: String): String? {
    if (value.isEmpty()) {
        ToastUtils.showShort(hint)
        return null
    }
    return value
}

/** The id, or null after toasting [hint] when none is chosen (0 or less). */
fun Int.accessId(hint: String): Int? {
    if (this <= 0) {
        ToastUtils.showShort(hint)
        return null
    }
    return this
}

fun TextView.setDrawableLeft(context: Context, @DrawableRes id: Int) {
    val drawable = ContextCompat.getDrawable(context, id)
    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    setCompoundDrawables(drawable, null, null, null)
}
