/*
 * LoadSir state inflating layout_state_json_error, one of those Initial.init registers.
 */
package com.sylezo.user.core.state.callback

import com.kingja.loadsir.callback.Callback
import com.sylezo.user.core.R

class JsonErrorCallBack : Callback() {
    override fun onCreateView(): Int = R.layout.layout_state_json_error
}
