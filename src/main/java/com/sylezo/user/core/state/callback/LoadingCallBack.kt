package com.sylezo.user.core.state.callback

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.sylezo.user.core.R

class LoadingCallBack : Callback() {
    override fun onCreateView(): Int = R.layout.layout_state_loading

    /** Loading goes on: a click on it starts no reload. */
    override fun onReloadEvent(context: Context, view: View): Boolean = true
}
