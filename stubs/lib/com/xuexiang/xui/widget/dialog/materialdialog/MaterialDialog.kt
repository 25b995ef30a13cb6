// A small working replacement for XUI's MaterialDialog (com.xuexiang.xui), which no registry here
// serves: a dialog built in code with a title, a content text, an input field or a custom layout,
// and negative/positive buttons that call back with the dialog and the action, then dismiss it.
package com.xuexiang.xui.widget.dialog.materialdialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

enum class DialogAction { POSITIVE, NEUTRAL, NEGATIVE }

class MaterialDialog private constructor(s: Spec) : Dialog(s.context) {

    fun interface m {
        fun onClick(dialog: MaterialDialog, which: DialogAction)
    }

    fun interface SingleButtonCallback : m

    fun interface h {
        fun onInput(dialog: MaterialDialog, input: CharSequence)
    }

    private val input: EditText?

    /** The input field of an input dialog. */
    fun d(): EditText? = input

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(s.cancelable)
        val dp = context.resources.displayMetrics.density
        val pad = (20 * dp).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad / 2)
            setBackgroundColor(Color.WHITE)
        }
        s.title?.let {
            root.addView(TextView(context).apply {
                text = it
                textSize = 18f
                setTypeface(null, Typeface.BOLD)
                setTextColor(Color.BLACK)
                setPadding(0, 0, 0, pad / 2)
            })
        }
        s.content?.let {
            root.addView(TextView(context).apply { text = it; textSize = 15f; setTextColor(Color.DKGRAY) })
        }
        // Content and a custom layout are both shown here, while XUI's MaterialDialog builder
        // throws IllegalStateException when a custom view is set after content.
        if (s.layout != 0) {
            val custom = LayoutInflater.from(context).inflate(s.layout, root, false)
            root.addView(if (s.scroll) ScrollView(context).apply { addView(custom) } else custom,
                LinearLayout.LayoutParams(-1, -2))
        }
        input = s.inputCallback?.let {
            EditText(context).apply {
                hint = s.hint
                setText(s.prefill)
                if (s.inputType != -1) inputType = s.inputType
                root.addView(this, LinearLayout.LayoutParams(-1, -2))
            }
        }
        val buttons = LinearLayout(context).apply { gravity = Gravity.END }
        root.addView(buttons, LinearLayout.LayoutParams(-1, -2))
        fun button(label: CharSequence?, action: DialogAction, cb: m?): TextView? = label?.let {
            TextView(context).apply {
                text = it
                textSize = 15f
                setTextColor(if (action == DialogAction.POSITIVE) Color.parseColor("#299EE3") else Color.GRAY)
                setPadding(pad, pad / 2, 0, pad / 2)
                setOnClickListener {
                    // Here the input callback runs before the positive callback, while XUI's
                    // dialog calls the positive callback first and the input callback after it,
                    // then dismisses.
                    if (action == DialogAction.POSITIVE) input?.let { s.inputCallback?.onInput(this@MaterialDialog, it.text) }
                    cb?.onClick(this@MaterialDialog, action)
                    dismiss()
                }
                buttons.addView(this)
            }
        }
        button(s.negative, DialogAction.NEGATIVE, s.onNegative)
        val positive = button(s.positive, DialogAction.POSITIVE, s.onPositive)
        input?.let { edit ->
            // The positive button is enabled only while the input's length is allowed.
            val check = {
                val n = edit.text.length
                positive?.isEnabled = (s.allowEmpty || n > 0) && n >= s.min && (s.max <= 0 || n <= s.max)
                positive?.alpha = if (positive?.isEnabled == true) 1f else 0.4f
            }
            check()
            edit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(t: CharSequence?, a: Int, b: Int, c: Int) {}
                override fun onTextChanged(t: CharSequence?, a: Int, b: Int, c: Int) {}
                override fun afterTextChanged(e: Editable?) = check()
            })
        }
        setContentView(root)
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.85).toInt(), -2)
    }

    /** What a builder collects. */
    open class Spec internal constructor(internal val context: Context) {
        internal var title: CharSequence? = null
        internal var content: CharSequence? = null
        internal var layout = 0
        internal var scroll = false
        internal var hint: CharSequence? = null
        internal var prefill: CharSequence? = null
        internal var allowEmpty = true
        internal var inputCallback: h? = null
        internal var inputType = -1
        internal var min = 0
        internal var max = 0
        internal var positive: CharSequence? = null
        internal var negative: CharSequence? = null
        internal var onPositive: m? = null
        internal var onNegative: m? = null
        internal var cancelable = true

        internal fun build() = MaterialDialog(this)
    }

    /** The input dialog's builder: a(text) is the title; e() builds and shows. */
    class f(context: Context) : Spec(context) {
        fun a(title: CharSequence) = apply { this.title = title }
        fun a(inputType: Int) = apply { this.inputType = inputType }
        fun a(hint: CharSequence?, prefill: CharSequence?, allowEmpty: Boolean, callback: h) = apply {
            this.hint = hint; this.prefill = prefill; this.allowEmpty = allowEmpty; inputCallback = callback
        }
        fun a(min: Int, max: Int) = apply { this.min = min; this.max = max }
        fun c(text: CharSequence) = apply { positive = text }
        fun b(text: CharSequence) = apply { negative = text }
        fun b(callback: m) = apply { onPositive = callback }
        fun a(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun e(): MaterialDialog = build().also { it.show() }
    }

    /** The message dialog's builder: a(text) is the content; a() builds without showing. */
    class f_2(context: Context) : Spec(context) {
        fun a(content: CharSequence) = apply { this.content = content }
        fun d(title: CharSequence) = apply { this.title = title }
        fun c(text: CharSequence) = apply { positive = text }
        fun b(text: CharSequence) = apply { negative = text }
        fun a(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun b(callback: m) = apply { onPositive = callback }
        fun a(callback: m) = apply { onNegative = callback }
        fun a(layout: Int, wrapInScrollView: Boolean) = apply { this.layout = layout; scroll = wrapInScrollView }
        fun a(): MaterialDialog = build()
    }
}
