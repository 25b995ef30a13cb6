/*
 * Lists the related words for one lesson in a single unpaged request. The lesson id comes from the
 * launching intent, which is built by start. The base list activity calls loadData, which either
 * replaces or appends the adapter's rows.
 */
package com.sylezo.user.ui.home.study

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.study.AboutWordAdapter
import com.sylezo.user.api.BookApi
import com.sylezo.user.bean.WordBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet

/**
 * 关联词语
 */
class AboutWordActivity : BaseListActivity() {
    /**
     * Load-more is off, so loadData is only expected for the initial load and refresh.
     */
    override var openloadMore = false
    /**
     * Falls back to lesson 1 when the intent carries no "id" extra.
     */
    private val lesson_id by lazy { intent.getIntExtra("id", 1) }
    override val mAdapter = AboutWordAdapter()

    companion object {
        fun start(context: Context, id: Int) {
            context.startActivity(Intent(context, AboutWordActivity::class.java).apply {
                putExtra("id", id)
            })
        }
    }


    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(title = "关联词语")
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(this, request = RetrofitClient.getInstance().create(BookApi::class.java).relatedWordsAsync(lesson_id), success = object : NetCallBack<List<WordBean>>() {
            override fun onSuccess(result: List<WordBean>) {
                // The request ignores paging. A refresh clears old rows so the same list is not
                // appended twice.
                if (refresh) {
                    mAdapter.data.clear()
                }
                mAdapter.addData(result)
                // Signals the base class that loading has finished, after the rows are in the
                // adapter.
                loadFinished(1)
            }
        }, scope = scope)
    }

    override fun layoutManager(): (LinearLayoutManager) {
        return LinearLayoutManager(activity)
    }
}
