/*
 * Draws the indicator shape as a plain rectangle through Canvas.drawRect.
 */
package com.zhpan.indicator.b

import android.graphics.Canvas
import com.zhpan.indicator.c.b

//矩形
internal class RectDrawer(indicatorOptions: b) :
    g_2(indicatorOptions) {
    override fun b(canvas: Canvas) {
        canvas.drawRect(h(), c())
    }
}
