// A small working replacement for LoadSir (com.kingja.loadsir), which no registry here serves:
// a state shown over a registered view; its layout comes from onCreateView, a click on it reloads.
package com.kingja.loadsir.callback

import android.content.Context
import android.view.View

abstract class Callback {

    fun interface OnReloadListener {
        fun onReload(v: View)
    }

    /** The layout of this state. */
    abstract fun onCreateView(): Int

    /** Return true when the state handles the click itself, so no reload is called. */
    open fun onReloadEvent(context: Context, view: View): Boolean = false
}

/** Shows the registered view itself. */
class SuccessCallback : Callback() {
    override fun onCreateView(): Int = 0
}
