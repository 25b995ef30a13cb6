// A small working replacement for XUI's DrawableUtils (com.xuexiang.xui.utils.d_2), which no
// registry here serves: draws a laid-out view into a bitmap of its size.
package com.xuexiang.xui.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object d_2 {
    fun a(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}
