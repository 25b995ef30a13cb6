/*
 * Sets each grid cell's offsets from its adapter position alone. The column is position %
 * spanCount, and the first row is every position below spanCount. The gaps are split so that every
 * cell gets the same total width of offsets.
 */
package com.sylezo.user.core.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

/** Even gaps of [spacing] dp between the cells of a grid of [spanCount] columns, and round it with [includeEdge]. */
class GridSpacingItemDecoration(private val spanCount: Int, spacing: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {

    private val spacing = ConvertUtils.dp2px(spacing.toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (includeEdge) {
            // Take 3 columns and 30 px. Columns 0, 1 and 2 get left 30, 20 and 10 and right 10, 20
            // and 30, so both outer edges and each inner gap (10+20, 20+10) are 30 px.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            // With the same numbers and no edges, left is 0, 10 and 20 and right is 20, 10 and 0.
            // The outer sides stay flush, and each inner gap is still 30.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
