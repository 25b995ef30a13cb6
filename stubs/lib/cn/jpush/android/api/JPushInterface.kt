// A plain stand-in for the JPush push SDK (cn.jpush.android.api), which can't be reached here: it keeps the
// alias and the stopped state that the app sets, and no message ever arrives.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {

    /** The alias the device is registered under, null when none. */
    var alias: String? = null
        private set

    /** Stopped until init, and again after stopPush. */
    var stopped = true
        private set

    fun init(context: Context) {
        stopped = false
    }

    fun setAlias(context: Context, sequence: Int, alias: String) {
        this.alias = alias
    }

    fun deleteAlias(context: Context, sequence: Int) {
        alias = null
    }

    fun stopPush(context: Context) {
        stopped = true
    }

    fun resumePush(context: Context) {
        stopped = false
    }
}
