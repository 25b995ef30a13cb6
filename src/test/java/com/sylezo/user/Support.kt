package com.sylezo.user

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.sylezo.user.core.Initial
import com.sylezo.user.core.base.PagedList
import com.sylezo.user.stub.ApiServer
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast

/** Robolectric makes a new app for each test: utilcodex (and so Preference) must use it. */
fun freshApp() = Utils.init(RuntimeEnvironment.getApplication())

/** Starts the API server's replacement afresh and points the app at it, as SplashActivity does. */
fun serve() {
    freshApp()
    ApiServer.start()
    System.setProperty("api.base.url", ApiServer.base)
    Initial.init(RuntimeEnvironment.getApplication(), AppConfig.BASE_URL)
}

/** Signs [phone] in as a finished login would. */
fun signIn(phone: String = "13800000001") {
    val token = ApiServer.login(phone)
    AppConfig.TOKEN = token
    Initial.TOKEN = token
}

/** Runs the UI thread until [done] holds, while the calls to the server go on. */
fun waitUntil(seconds: Int = 15, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** Runs the UI thread until the paged [list] holds [rows] rows and has ended its refresh or load. */
fun waitForRows(list: PagedList, rows: Int) = waitUntil { list.mAdapter.data.size == rows && list.smartRefreshView.state == RefreshState.None }

/** The screen that [activity] started last, waiting for it. */
fun started(activity: Activity): Intent {
    var intent: Intent? = null
    waitUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
    return intent!!
}

/** The text of the last toast; utilcodex's toasts show it in a view of their own. */
fun lastToast(): String? {
    fun text(v: View?): String? = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { text(v.getChildAt(it)) }
        else -> null
    }
    return text(ShadowToast.getLatestToast()?.view)
}

/** The album (the device's media store, here a provider that keeps one picture): the bytes saved to it. */
fun album(): ByteArrayOutputStream {
    val picture = Uri.parse("content://media/external/images/media/1")
    ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?) = picture
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 1
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    })
    return ByteArrayOutputStream().also { shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerOutputStream(picture, it) }
}
