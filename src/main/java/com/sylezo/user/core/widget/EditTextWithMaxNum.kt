package com.sylezo.user.core.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A text field that takes at most the given number of characters. */
class EditTextWithMaxNum(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    fun setTextHint(hint: String) {
        this.hint = hint
    }

    fun setMaxNum(num: String) {
        filters = arrayOf(InputFilter.LengthFilter(num.toInt()))
    }
}
