/*
 * LoadSir state inflating layout_state_http_error, registered by Initial.init.
 */
package com.sylezo.user.core.state.callback

import com.kingja.loadsir.callback.Callback
import com.sylezo.user.core.R

class HttpErrorCallBack : Callback() {
    override fun onCreateView(): Int = R.layout.layout_state_http_error
}
