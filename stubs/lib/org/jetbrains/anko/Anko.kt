// A small working replacement for Anko (org.jetbrains.anko), which no registry here serves:
// starting activities with extras, a text colour property, matchParent and doAsync.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val executor = Executors.newCachedThreadPool()

/** Runs the task on a background thread; a failure is printed, not thrown. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
