/*
 * Shows the notes for one grammar id, passed in through the launching intent, as a single list.
 * The list is fetched from BookApi and fed into StudyNotesAdapter, and the adapter's media player
 * is released when the screen is destroyed.
 */
package com.sylezo.user.ui.home.study

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.study.StudyNotesAdapter
import com.sylezo.user.api.BookApi
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet

class StudyNotesActivity : BaseListActivity() {

    /**
     * Read lazily on its first use in loadData, and a missing extra falls back to id 1.
     */
    private val grammarId by lazy { intent.getIntExtra("id", 1) }
    override val mAdapter = StudyNotesAdapter()
    /**
     * Load-more stays off because the whole list arrives in one request that takes no page
     * parameter.
     */
    override var openloadMore = false

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("学霸笔记")
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(RetrofitClient.getInstance().create(BookApi::class.java).getXuebanotesAsync(grammarId), object : NetCallBack<List<VideoBean>>() {
            override fun onSuccess(result: List<VideoBean>) {
                // Only a refresh clears the old rows, so a non-refresh call appends the same
                // result again.
                if (refresh) mAdapter.data.clear()
                mAdapter.addData(result)
                loadFinished(1)
            }
        }, scope)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    companion object {
        fun start(context: Context, id: Int) {
            context.startActivity(Intent(context, StudyNotesActivity::class.java).apply {
                putExtra("id", id)
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter.mediaPlayerUtils.release()
    }
}
