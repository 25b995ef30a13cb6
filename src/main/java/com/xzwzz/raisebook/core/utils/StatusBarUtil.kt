package com.xzwzz.raisebook.core.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup

object StatusBarUtil {

    /** Moves the view's content below the status bar: its top padding, and a fixed height, grow by the bar's height. */
    fun setPaddingSmart(context: Context, view: View) {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val barHeight = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) lp.height += barHeight
        view.setPadding(view.paddingLeft, view.paddingTop + barHeight, view.paddingRight, view.paddingBottom)
    }
}
