// A small working replacement for XUI's loading dialogs (com.xuexiang.xui), which no registry here
// serves: a modal spinner with a message, built in code.
package com.xuexiang.xui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

open class MiniLoadingDialog(context: Context) : Dialog(context) {

    private val dp = context.resources.displayMetrics.density
    protected val progress = ProgressBar(context)
    private val message = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val pad = (16 * dp).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            minimumWidth = (100 * dp).toInt()
            background = GradientDrawable().apply {
                setColor(Color.argb(200, 0, 0, 0))
                cornerRadius = 8 * dp
            }
            addView(progress)
            addView(message)
        })
    }

    /** Shows the message under the spinner. */
    fun a(msg: String?) {
        message.text = msg
    }
}

/** The larger loading dialog: the spinner scales and keeps the platform's pace. */
class LoadingDialog(context: Context) : MiniLoadingDialog(context) {

    /** Scales the spinner by the given factor of its default size. */
    fun a(scale: Float): LoadingDialog = apply {
        progress.scaleX = scale
        progress.scaleY = scale
    }

    /** Loading speed; the platform spinner has one pace, so the value is only kept. */
    var speed = 0
        private set

    fun c(speed: Int): LoadingDialog = apply { this.speed = speed }
}
