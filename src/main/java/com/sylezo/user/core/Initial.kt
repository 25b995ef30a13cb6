/*
 * Holds the app-wide context, API base URL and login token, and registers the LoadSir states once;
 * init must run before mContext is read, and RetrofitClient builds a new client whenever BASE_URL
 * differs from the one it was built for.
 */
package com.sylezo.user.core

import android.content.Context
import com.kingja.loadsir.core.LoadSir
import com.sylezo.user.core.state.callback.EmptyCallBack
import com.sylezo.user.core.state.callback.ErrorCallBack
import com.sylezo.user.core.state.callback.HttpErrorCallBack
import com.sylezo.user.core.state.callback.JsonErrorCallBack
import com.sylezo.user.core.state.callback.LoadingCallBack
import com.sylezo.user.core.utils.Preference

object Initial {

    lateinit var mContext: Context
        private set

    /** The API's address; the system property api.base.url, where set, takes the place of the given one. */
    var BASE_URL = ""
        private set

    /** The login token, kept across starts. */
    var TOKEN by Preference("token", "")

    fun init(context: Context, baseUrl: String) {
        mContext = context
        // getProperty returns baseUrl when api.base.url is unset, so the property only overrides
        // it.
        BASE_URL = System.getProperty("api.base.url", baseUrl)
        // With LoadingCallBack as the default, every register() starts in the loading state.
        LoadSir.beginBuilder()
            .addCallback(LoadingCallBack())
            .addCallback(EmptyCallBack())
            .addCallback(ErrorCallBack())
            .addCallback(HttpErrorCallBack())
            .addCallback(JsonErrorCallBack())
            .setDefaultCallback(LoadingCallBack::class.java)
            .commit()
    }
}
