/*
 * LoadSir state inflating layout_state_empty, shown when a list has no rows.
 */
package com.sylezo.user.core.state.callback

import com.kingja.loadsir.callback.Callback
import com.sylezo.user.core.R

class EmptyCallBack : Callback() {
    override fun onCreateView(): Int = R.layout.layout_state_empty
}
