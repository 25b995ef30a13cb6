/*
 * Lists exam papers whose names match text typed into the search toolbar, fetched in one unpaged
 * request. Each load reads the search box's current text, and the keyboard's search key triggers a
 * refresh. Load more is switched off, and loadFinished(1) marks the single response as the last
 * page.
 */
package com.sylezo.user.ui.exam

import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.exam.ExamListAdapter
import com.sylezo.user.api.ExamApi
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet

class ExamListActivity : BaseListActivity() {

    private val api: ExamApi by lazy {
        RetrofitClient.getInstance().create(ExamApi::class.java)
    }
    private var keyword: String = ""

    override fun initViewAfterView() {
        super.initViewAfterView()
        setSearchToolbar("试卷名称搜索")
        set12ItemDecoration()

        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        // Only one unpaged list is fetched per load, so pulling up for more is disabled.
        smartRefreshView.setEnableLoadMore(false)
    }


    override fun loadData(refresh: Boolean) {

        // The keyword is read from the search view's current text at each load, so a
        // pull-to-refresh repeats whatever search was last typed.
        launchNet(
            api.getSpcsCategoryAsync(keyword = (searchView as EditText).text.toString()),
            object : NetCallBack<List<ExamPaperBean>>() {

                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }

                override fun onSuccess(data: List<ExamPaperBean>) {
                    // A refresh clears old results before the new list is added; loadFinished(1)
                    // then treats this single response as the final page.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(data)
                    loadFinished(1)
                }
            }, scope)
    }

    override fun setListener() {
        // The keyboard's search key reloads the list with the keyword typed.
        searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadData(true)
                true
            } else {
                false
            }
        }
    }

    override val mAdapter = ExamListAdapter()

    override fun layoutManager() = androidx.recyclerview.widget.LinearLayoutManager(activity)
}
