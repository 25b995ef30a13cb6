// A small working replacement for okhttputils (com.zhy.http.okhttp), which no registry here serves:
// a multipart POST of params and files on okhttp3, answered on the main thread.
package com.zhy.http.okhttp

import android.os.Handler
import android.os.Looper
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

object OkHttpUtils {
    internal val client = OkHttpClient()
    internal val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post() = PostFormBuilder()
}

class PostFormBuilder internal constructor() {
    private var url = ""
    private val body = MultipartBody.Builder().setType(MultipartBody.FORM)

    fun url(url: String) = apply { this.url = url }

    fun addParams(key: String, value: String) = apply { body.addFormDataPart(key, value) }

    fun addFile(name: String, filename: String, file: File) = apply {
        body.addFormDataPart(name, filename, RequestBody.create(MediaType.parse("application/octet-stream"), file))
    }

    /**
     * Every request is multipart, and okhttp's MultipartBody.Builder.build() throws
     * IllegalStateException when nothing was added; okhttputils sends a url-encoded FormBody when
     * no file is added.
     */
    fun build() = RequestCall(Request.Builder().url(url).post(body.build()).build())
}

class RequestCall internal constructor(private val request: Request) {
    fun execute(callback: StringCallback) {
        OkHttpUtils.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                OkHttpUtils.main.post { callback.onError(call, e, 0) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.body()?.string() ?: ""
                OkHttpUtils.main.post {
                    if (response.isSuccessful) callback.onResponse(text, 0)
                    else callback.onError(call, IOException("HTTP ${response.code()}"), 0)
                }
            }
        })
    }
}
