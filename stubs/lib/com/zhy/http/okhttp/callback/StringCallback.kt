// A small working replacement for okhttputils' StringCallback (com.zhy.http.okhttp), which no
// registry here serves: the answer of a request as text, or its failure.
package com.zhy.http.okhttp.callback

import okhttp3.Call

abstract class StringCallback {
    abstract fun onError(call: Call, e: Exception, id: Int)

    abstract fun onResponse(response: String, id: Int)
}
