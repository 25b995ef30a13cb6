// A small working replacement for BannerViewPager (com.zhpan.bannerview), which no registry here
// serves: a ViewPager2 with one page per item, made by the adapter, that turns every 3 s while its
// lifecycle is resumed and reports page clicks. The one-letter names are the files' obfuscated ones.
package com.zhpan.bannerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)

abstract class BaseBannerAdapter<T> {
    abstract fun getLayoutId(viewType: Int): Int

    protected abstract fun bindData(holder: BaseViewHolder<T>, data: T, position: Int, pageSize: Int)

    @Suppress("UNCHECKED_CAST")
    internal fun bind(holder: BaseViewHolder<*>, data: Any?, position: Int, pageSize: Int) =
        bindData(holder as BaseViewHolder<T>, data as T, position, pageSize)
}

/** T: the items; VH: the pages' holder type, as callers name it. */
class BannerViewPager<T, VH : BaseViewHolder<*>> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun interface OnPageClickListener {
        fun onPageClick(clickedView: View, position: Int)
    }

    private val pager = ViewPager2(context)
    private val data = ArrayList<Any?>()
    private var adapter: BaseBannerAdapter<*>? = null
    private var clickListener: OnPageClickListener? = null
    private var resumed = true
    private val turn = object : Runnable {
        override fun run() {
            removeCallbacks(this)
            if (!resumed || data.size < 2) return
            // The last page wraps to page 0 by setting currentItem, so the pager scrolls back
            // across every page, while BannerViewPager loops forward endlessly by default.
            pager.currentItem = (pager.currentItem + 1) % data.size
            postDelayed(this, 3000)
        }
    }

    init {
        addView(pager, LayoutParams(-1, -1))
    }

    fun setAdapter(adapter: BaseBannerAdapter<in T>) = apply { this.adapter = adapter }
    fun a(adapter: BaseBannerAdapter<in T>) = setAdapter(adapter)

    /** Turns only while the lifecycle is resumed. */
    fun setLifecycleRegistry(lifecycle: Lifecycle) = apply {
        lifecycle.addObserver(LifecycleEventObserver { _, _ ->
            resumed = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            if (resumed) postDelayed(turn, 3000) else removeCallbacks(turn)
        })
    }
    fun a(lifecycle: Lifecycle) = setLifecycleRegistry(lifecycle)

    fun setOnPageClickListener(listener: OnPageClickListener?) = apply { clickListener = listener }

    fun create() = refreshData(data.toList())
    fun a() = create()

    fun refreshData(list: List<*>?) {
        data.clear()
        list?.let { data.addAll(it) }
        pager.adapter = Pages()
        postDelayed(turn, 3000)
    }
    fun b(list: List<*>?) = refreshData(list)

    /**
     * Nothing starts the turning again on reattach unless a lifecycle event or refreshData posts
     * it, while BannerViewPager restarts its loop in onAttachedToWindow.
     */
    override fun onDetachedFromWindow() {
        removeCallbacks(turn)
        super.onDetachedFromWindow()
    }

    private inner class Pages : RecyclerView.Adapter<BaseViewHolder<*>>() {
        override fun getItemCount() = data.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
            val view = LayoutInflater.from(parent.context).inflate(adapter!!.getLayoutId(viewType), parent, false)
            view.layoutParams = RecyclerView.LayoutParams(-1, -1)
            return BaseViewHolder<Any?>(view)
        }

        override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
            holder.itemView.setOnClickListener { clickListener?.onPageClick(it, position) }
            adapter!!.bind(holder, data[position], position, data.size)
        }
    }
}
