// A small working replacement for Anko's internals (org.jetbrains.anko.internals), which no
// registry here serves: an Intent for the activity, with the pairs as extras.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Unlike Anko, this stub adds FLAG_ACTIVITY_NEW_TASK for a non-Activity context, and Short, Byte,
 * Char and array extras throw instead of being put.
 */
object AnkoInternals {
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        params.forEach { (k, v) ->
            when (v) {
                null -> intent.putExtra(k, null as Serializable?)
                is Int -> intent.putExtra(k, v)
                is Long -> intent.putExtra(k, v)
                is Boolean -> intent.putExtra(k, v)
                is Double -> intent.putExtra(k, v)
                is Float -> intent.putExtra(k, v)
                is String -> intent.putExtra(k, v)
                is CharSequence -> intent.putExtra(k, v)
                is Bundle -> intent.putExtra(k, v)
                is Parcelable -> intent.putExtra(k, v)
                is Serializable -> intent.putExtra(k, v)
                else -> throw IllegalArgumentException("Intent extra $k has wrong type ${v.javaClass.name}")
            }
        }
        ctx.startActivity(intent)
    }
}
