/*
 * Shows the groups of past exam papers, fetched in one request with no parameters and displayed as
 * a single page; a failed request shows the empty view.
 */
package com.sylezo.user.ui.exam

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.exam.PastExamGroupAdapter
import com.sylezo.user.api.ExamApi
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet

/**
 * 历届真题分组
 */
class PastExamGroupActivity : BaseListActivity() {

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("历年真题")
        set12ItemDecoration()
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.getInstance().create(ExamApi::class.java).getLnztCategoryAsync(),
            object : NetCallBack<List<ExamPaperBean>>() {

                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }

                override fun onSuccess(data: List<ExamPaperBean>) {
                    // A refresh clears existing groups first so they are not added twice;
                    // loadFinished(1) reports this response as the last page.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(data)
                    loadFinished(1)
                }
            }, scope)
    }

    override val mAdapter = PastExamGroupAdapter()

    override fun layoutManager() = LinearLayoutManager(activity)

}
