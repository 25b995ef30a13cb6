// A small working replacement for the bottom navigation bar EasyNavigationBar
// (com.next.easynavigation.view), which no registry here serves: a frame for the fragments above a
// line and a row of tabs (icon over text); a tap selects a tab (selected icon and text colour) and
// shows its fragment through the given FragmentManager, hiding the others. The first tab starts
// selected. The one-letter names are those ui/MainActivity.kt calls.
package com.next.easynavigation.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class EasyNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val dp = resources.displayMetrics.density
    private val content = FrameLayout(context).apply { id = View.generateViewId() }
    private val line = View(context)
    private val tabs = LinearLayout(context).apply { setBackgroundColor(Color.WHITE) }
    private var titles: Array<String> = emptyArray()
    private var icons = IntArray(0)
    private var selectIcons = IntArray(0)
    private var fragments: List<Fragment> = emptyList()
    private var manager: FragmentManager? = null
    private var textColor = Color.GRAY
    private var selectTextColor = Color.BLACK
    private var lineHeight = 1
    private var selected = -1

    /** Colour of the message dots; this bar shows no messages, so it is only kept. */
    var msgPointColor = Color.RED
        private set

    init {
        orientation = VERTICAL
        addView(content, LayoutParams(-1, 0, 1f))
        addView(line, LayoutParams(-1, lineHeight))
        addView(tabs, LayoutParams(-1, (56 * dp).toInt()))
    }

    /** Default settings. */
    fun e() = apply {
        titles = emptyArray(); icons = IntArray(0); selectIcons = IntArray(0); fragments = emptyList()
        textColor = Color.GRAY; selectTextColor = Color.BLACK; lineHeight = 1; selected = -1
    }

    fun a(titles: Array<String>) = apply { this.titles = titles }
    fun a(icons: IntArray) = apply { this.icons = icons }
    fun b(icons: IntArray) = apply { selectIcons = icons }
    fun a(fragments: List<Fragment>) = apply { this.fragments = fragments }
    fun a(manager: FragmentManager) = apply { this.manager = manager }
    fun b(color: Int) = apply { textColor = color }
    fun c(color: Int) = apply { selectTextColor = color }

    /** Colour of the line over the tabs. */
    fun a(color: Int) = apply { line.setBackgroundColor(color) }
    fun d(color: Int) = apply { msgPointColor = color }

    /** Height of the line over the tabs, in pixels. */
    fun e(height: Int) = apply { lineHeight = height }

    /** Builds the tabs and selects the first. */
    fun a() = apply {
        line.layoutParams.height = lineHeight
        tabs.removeAllViews()
        titles.forEachIndexed { i, title ->
            tabs.addView(LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER
                addView(ImageView(context), LayoutParams((24 * dp).toInt(), (24 * dp).toInt()))
                addView(TextView(context).apply { text = title; textSize = 11f; gravity = Gravity.CENTER })
                setOnClickListener { select(i) }
            }, LayoutParams(0, -1, 1f))
        }
        selected = -1
        select(0)
    }

    private fun select(index: Int) {
        if (index == selected || index >= titles.size) return
        selected = index
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i) as LinearLayout
            val on = i == index
            (if (on) selectIcons else icons).getOrNull(i)?.let { (tab.getChildAt(0) as ImageView).setImageResource(it) }
            (tab.getChildAt(1) as TextView).setTextColor(if (on) selectTextColor else textColor)
        }
        val manager = manager ?: return
        val fragment = fragments.getOrNull(index) ?: return
        val transaction = manager.beginTransaction()
        fragments.filter { it !== fragment && it.isAdded }.forEach { transaction.hide(it) }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(content.id, fragment)
        transaction.commitNowAllowingStateLoss()
    }
}
