// A small working replacement for hongyang's FlowLayout (com.zhy.view.flowlayout), which no
// registry here serves: children laid out left to right, wrapping into rows; TagFlowLayout makes
// one tag per adapter item, reports clicks and keeps the checked (and selected) tags.
package com.zhy.view.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout

open class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val max = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var rowHeight = 0
        var height = 0
        var width = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (x > 0 && !unbounded && x + w > max) {
                height += rowHeight
                x = 0
                rowHeight = 0
            }
            x += w
            width = maxOf(width, x)
            rowHeight = maxOf(rowHeight, h)
        }
        height += rowHeight
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Rows are always packed from the left and any gravity attribute is ignored, while
        // hongyang's FlowLayout can centre or right-align each row.
        val max = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            if (x > paddingLeft && x + w > max) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            rowHeight = maxOf(rowHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(-2, -2)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?) = p is MarginLayoutParams
}

abstract class TagAdapter<T>(private val data: List<T>) {

    internal var layout: TagFlowLayout? = null
    internal val preset = HashSet<Int>()

    val count: Int get() = data.size

    fun getItem(position: Int): T = data[position]

    abstract fun getView(parent: FlowLayout?, position: Int, t: T): View

    /** Rebuilds the tags from the data. */
    fun notifyDataChanged() {
        layout?.rebuild()
    }

    /** Checks these tags (and only these). */
    fun setSelectedList(vararg positions: Int) {
        preset.clear()
        positions.forEach { preset.add(it) }
        notifyDataChanged()
    }
}

class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlowLayout(context, attrs) {

    fun interface OnTagClickListener {
        fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean
    }

    /** At most this many tags are checked at once; -1 for any number, 0 for none. */
    var maxSelectCount = -1
    private var listener: OnTagClickListener? = null
    private var tagAdapter: TagAdapter<*>? = null

    var adapter: TagAdapter<*>
        get() = tagAdapter!!
        set(value) {
            tagAdapter = value
            value.layout = this
            rebuild()
        }

    fun setOnTagClickListener(listener: OnTagClickListener?) {
        this.listener = listener
    }

    /**
     * Checked tags come only from the adapter's preset list and nothing goes into the saved
     * instance state, unlike hongyang's TagFlowLayout, which restores the checked positions after
     * a configuration change.
     */
    internal fun rebuild() {
        removeAllViews()
        val adapter = tagAdapter ?: return
        for (i in 0 until adapter.count) {
            val view = (adapter as TagAdapter<Any?>).let { it.getView(this, i, it.getItem(i)) }
            val tag = TagView(context)
            tag.layoutParams = view.layoutParams?.let { generateLayoutParams(it) } ?: generateDefaultLayoutParams()
            view.isDuplicateParentStateEnabled = true
            tag.addView(view, FrameLayout.LayoutParams(-2, -2))
            tag.isChecked = i in adapter.preset
            tag.setOnClickListener { toggle(tag); listener?.onTagClick(view, i, this) }
            addView(tag)
        }
    }

    private fun toggle(tag: TagView) {
        if (tag.isChecked) return run { tag.isChecked = false }
        val checked = (0 until childCount).map { getChildAt(it) as TagView }.filter { it.isChecked }
        if (maxSelectCount == 1) checked.forEach { it.isChecked = false }
        else if (maxSelectCount >= 0 && checked.size >= maxSelectCount) return
        tag.isChecked = true
    }

    /** A tag's frame: checked and selected state pass down to the adapter's view. */
    private class TagView(context: Context) : FrameLayout(context), Checkable {
        private var checked = false

        override fun isChecked() = checked

        override fun setChecked(checked: Boolean) {
            this.checked = checked
            isSelected = checked
            refreshDrawableState()
        }

        override fun toggle() {
            isChecked = !checked
        }

        override fun onCreateDrawableState(extraSpace: Int): IntArray {
            val state = super.onCreateDrawableState(extraSpace + 1)
            if (checked) mergeDrawableStates(state, intArrayOf(android.R.attr.state_checked))
            return state
        }
    }
}
