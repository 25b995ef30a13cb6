// A small working replacement for LoadSir (com.kingja.loadsir), which no registry here serves:
// register puts the target view into a frame that shows either the target or a state layout.
package com.kingja.loadsir.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback

class LoadSir private constructor(
    private val callbacks: List<Callback>,
    private val defaultCallback: Class<out Callback>?
) {

    fun register(target: View, listener: Callback.OnReloadListener?): LoadService<Any> =
        LoadService<Any>(target, callbacks, listener).also { s -> defaultCallback?.let { s.showCallback(it) } }

    class Builder {
        private val callbacks = ArrayList<Callback>()
        private var defaultCallback: Class<out Callback>? = null

        fun addCallback(callback: Callback) = apply { callbacks.add(callback) }

        fun setDefaultCallback(callback: Class<out Callback>) = apply { defaultCallback = callback }

        fun commit() {
            default = LoadSir(callbacks.toList(), defaultCallback)
        }
    }

    companion object {
        private var default = LoadSir(emptyList(), null)

        @JvmStatic
        fun getDefault(): LoadSir = default

        @JvmStatic
        fun beginBuilder(): Builder = Builder()
    }
}

class LoadService<T> internal constructor(
    private val target: View,
    callbacks: List<Callback>,
    private val listener: Callback.OnReloadListener?
) {
    /** The frame that now stands where the target stood. */
    val loadLayout: FrameLayout = FrameLayout(target.context)
    private val callbacks: MutableMap<Class<out Callback>, Callback> = callbacks.associateByTo(HashMap()) { it.javaClass }
    private val stateViews = HashMap<Class<out Callback>, View>()

    init {
        val parent = target.parent as? ViewGroup
        val params = target.layoutParams
        val index = parent?.indexOfChild(target) ?: 0
        parent?.removeView(target)
        loadLayout.addView(target, FrameLayout.LayoutParams(-1, -1))
        if (params != null) loadLayout.layoutParams = params
        parent?.addView(loadLayout, index)
    }

    fun showCallback(callback: Class<out Callback>) {
        if (callback == SuccessCallback::class.java) return showSuccess()
        val state = stateViews.getOrPut(callback) {
            // A state not added with addCallback is made here with its no-argument constructor,
            // whereas LoadSir throws IllegalArgumentException for a callback it does not know.
            val cb = callbacks.getOrPut(callback) { callback.newInstance() }
            LayoutInflater.from(target.context).inflate(cb.onCreateView(), loadLayout, false).apply {
                setOnClickListener { v -> if (!cb.onReloadEvent(v.context, v)) listener?.onReload(v) }
                loadLayout.addView(this)
            }
        }
        stateViews.values.forEach { it.visibility = if (it === state) View.VISIBLE else View.GONE }
        target.visibility = View.INVISIBLE
    }

    fun showSuccess() {
        stateViews.values.forEach { it.visibility = View.GONE }
        target.visibility = View.VISIBLE
    }
}
