// A small working replacement for XTabLayout (com.androidkun.xtablayout), which no registry here
// serves: material's TabLayout under this name.
package com.androidkun.xtablayout

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

class XTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {
    companion object {
        const val MODE_SCROLLABLE = TabLayout.MODE_SCROLLABLE
        const val MODE_FIXED = TabLayout.MODE_FIXED
    }
}
