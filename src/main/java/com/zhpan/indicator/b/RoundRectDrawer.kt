/*
 * Draws the indicator as a rounded rectangle, passing the given corner radii straight to
 * drawRoundRect.
 */
package com.zhpan.indicator.b

import android.graphics.Canvas
import com.zhpan.indicator.c.b

internal class RoundRectDrawer(indicatorOptions: b) :
    g_2(indicatorOptions) {
    override fun a(canvas: Canvas, radiusX: Float, radiusY: Float) {
        canvas.drawRoundRect(h(), radiusX, radiusY, c())
    }
}
