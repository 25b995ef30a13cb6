// A small working replacement for XUI's BottomSheet (com.xuexiang.xui), which no registry here
// serves: a dialog at the bottom of the screen listing the items; a click on a row calls back with
// the sheet, the row, its index and its text.
package com.xuexiang.xui.widget.dialog.bottomsheet

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

class BottomSheet private constructor(context: Context) : Dialog(context) {

    /** The list sheet's builder. */
    class b(private val context: Context) {

        fun interface d_2 {
            fun onClick(dialog: BottomSheet, itemView: View, position: Int, tag: String)
        }

        private var title: String? = null
        private var center = false
        private var listener: d_2? = null
        private val items = ArrayList<String>()

        fun b(title: String?) = apply { this.title = title }
        fun a(isCenter: Boolean) = apply { center = isCenter }
        fun a(listener: d_2?) = apply { this.listener = listener }
        fun a(item: String) = apply { items.add(item) }

        fun a(): BottomSheet {
            val sheet = BottomSheet(context)
            val dp = context.resources.displayMetrics.density
            val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
            fun row(text: String, color: Int) = TextView(context).apply {
                this.text = text
                textSize = 16f
                setTextColor(color)
                gravity = if (center) Gravity.CENTER else Gravity.CENTER_VERTICAL or Gravity.START
                minHeight = (50 * dp).toInt()
                setPadding((16 * dp).toInt(), 0, (16 * dp).toInt(), 0)
                list.addView(this, LinearLayout.LayoutParams(-1, -2))
            }
            if (!title.isNullOrEmpty()) row(title!!, Color.GRAY)
            items.forEachIndexed { index, item ->
                row(item, Color.BLACK).setOnClickListener { v -> listener?.onClick(sheet, v, index, item) }
            }
            sheet.requestWindowFeature(Window.FEATURE_NO_TITLE)
            sheet.setContentView(ScrollView(context).apply { addView(list) })
            sheet.setCanceledOnTouchOutside(true)
            // The window is only pinned to the bottom edge; XUI's sheet also slides up when shown
            // and down when dismissed, which this one does not.
            sheet.window?.apply {
                setGravity(Gravity.BOTTOM)
                setLayout(-1, -2)
            }
            return sheet
        }
    }

    object BottomListSheetBuilder {
        fun interface OnSheetItemClickListener : b.d_2
    }
}
