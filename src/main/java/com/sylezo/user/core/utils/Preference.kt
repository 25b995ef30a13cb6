/*
 * Backs a delegated property with one key of the private "config" SharedPreferences file, giving
 * [default] until a value is stored. The type of [default] picks the calls: an Int uses getInt,
 * and anything else uses getString.
 */
package com.sylezo.user.core.utils

import android.content.Context
import com.blankj.utilcode.util.Utils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property stored in the app's SharedPreferences under [name], [default] until it is set.
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * This is a getter, so getSharedPreferences runs again through the app from Utils.getApp() on
     * every read and write.
     */
    private val prefs get() = Utils.getApp().getSharedPreferences("config", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        when (default) {
            is Int -> getInt(name, default)
            else -> getString(name, default as String?)
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // apply() changes the in-memory preferences at once and writes the file in the background.
        with(prefs.edit()) {
            when (value) {
                is Int -> putInt(name, value)
                else -> putString(name, value as String?)
            }.apply()
        }
    }
}
