/*
 * Lists the exam papers of one past-exam group, whose title, group id and source type arrive as
 * intent extras from start. The type picks the endpoint: 1 loads from ExamApi.getLnztPaperAsync,
 * any other value from DiscoverApi.gkShijuanAsync, and both return the full list at once. Load
 * more is turned off through openloadMore, and each result is shown as a single final page.
 */
package com.sylezo.user.ui.exam

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.exam.PastExamListAdapter
import com.sylezo.user.api.DiscoverApi
import com.sylezo.user.api.ExamApi
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet

/**
 * 历届真题试卷列表
 */
class PastExamListActivity : BaseListActivity() {

    companion object {
        /**
         * type defaults to 1, so callers that omit it get the ExamApi endpoint.
         */
        fun start(context: Context, title: String, pastGroupId: Int, type: Int = 1) {
            val intent = Intent(context, PastExamListActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("past_group_id", pastGroupId)
            intent.putExtra("type", type); //type=1历届真题,type=2高考真题
            context.startActivity(intent)
        }
    }

    override var openloadMore = false

    private val pageTitle: String by lazy {
        // getStringExtra gives null when the extra is missing, and assigning that to this non-null
        // String throws on first access, so start must supply a title.
        intent.getStringExtra("title")
    }

    private val pastGroupId: Int by lazy {
        // Defaults to -1 when no group id was passed, and that value is sent to the server as it
        // is.
        intent.getIntExtra("past_group_id", -1)
    }

    private val type: Int by lazy {
        intent.getIntExtra("type", 1)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(pageTitle)
        set12ItemDecoration()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            if (type == 1)
                RetrofitClient.getInstance().create(ExamApi::class.java)
                    .getLnztPaperAsync(pastGroupId)
            else
                RetrofitClient.getInstance().create(DiscoverApi::class.java)
                    .gkShijuanAsync(pastGroupId),
            object : NetCallBack<List<ExamPaperBean>>() {

                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }

                override fun onSuccess(data: List<ExamPaperBean>) {
                    // A refresh clears old papers before the new list is added.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(data)
                    loadFinished(1)
                }
            }, scope)
    }

    override val mAdapter = PastExamListAdapter()

    override fun layoutManager() = LinearLayoutManager(activity)
}
