/*
 * Reserves a strip of [height] px below each row in getItemOffsets and paints it in onDraw at the
 * same place. The two methods agree only because both ask hasLine. The strip runs from the list's
 * left padding plus paddingLeft to its width minus its right padding and paddingRight.
 */
package com.sylezo.user.core.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A line of [height] px in [color] under each row, indented by the paddings. */
class DividerDecoration(color: Int, private val height: Int, private val paddingLeft: Int, private val paddingRight: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }
    private var drawLastItem = true

    fun setDrawLastItem(drawLastItem: Boolean) {
        this.drawLastItem = drawLastItem
    }

    /**
     * Every row gets a line while drawLastItem is true. Once it is false, only the adapter's last
     * position is left out: with 5 items, position 4 gets no line. A missing adapter counts as 0
     * items.
     */
    private fun hasLine(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        return drawLastItem || position < (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasLine(parent, view)) outRect.bottom = height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(parent, child)) continue
            c.drawRect(
                (parent.paddingLeft + paddingLeft).toFloat(), child.bottom.toFloat(),
                (parent.width - parent.paddingRight - paddingRight).toFloat(), (child.bottom + height).toFloat(), paint
            )
        }
    }
}
