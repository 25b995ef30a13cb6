/*
 * Lets the normal measure settle the width, then sets the height to width × intrinsicHeight /
 * intrinsicWidth of the current drawable.
 */
package com.sylezo.user.core.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image whose height follows its width in the picture's own ratio. */
class RatioImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val picture = drawable ?: return
        // A drawable with no intrinsic size reports -1 and keeps the normal height. A 400×300
        // picture shown 800 px wide becomes 600 px high.
        if (picture.intrinsicWidth > 0 && picture.intrinsicHeight > 0) {
            setMeasuredDimension(measuredWidth, measuredWidth * picture.intrinsicHeight / picture.intrinsicWidth)
        }
    }
}
