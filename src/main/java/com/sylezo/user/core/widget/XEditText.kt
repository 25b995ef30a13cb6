package com.sylezo.user.core.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The search field; textEx is its text. */
class XEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    val textEx: String
        get() = text.toString()
}
