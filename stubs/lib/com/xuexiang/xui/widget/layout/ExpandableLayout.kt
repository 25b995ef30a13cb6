// A small working replacement for XUI's ExpandableLayout (com.xuexiang.xui), which no registry here
// serves: a frame that shows (expand) or hides (collapse) its content; it starts collapsed.
package com.xuexiang.xui.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        visibility = GONE
    }

    /** Collapse. */
    fun a() {
        visibility = GONE
    }

    /** Expand. */
    fun b() {
        visibility = VISIBLE
    }

    /** Whether it is expanded. */
    fun c(): Boolean = visibility == VISIBLE
}
