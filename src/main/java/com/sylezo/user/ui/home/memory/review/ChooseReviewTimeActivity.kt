/*
 * Shows a paged list of review dates from WordApi.reviewTimeListAsync, filtered by a date and a
 * sort order chosen in a header filter view. The commit button opens MemoryWordActivity in mode 3
 * with the entries in the adapter's selectList. Paging state lives in currentPage, date and
 * time_sort. Any filter change, refresh or reset sets currentPage back to 1 and reloads with
 * refresh=true, which clears the list before adding the new page, while load-more increments
 * currentPage and appends. loadFinished compares currentPage with the server's last_page to decide
 * whether the refresh layout may offer more pages.
 */
package com.sylezo.user.ui.home.memory.review

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.LogUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.word.ChooseReviewTimeAdapter
import com.sylezo.user.api.WordApi
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.ReviewTimeBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.ui.home.memory.MemoryWordActivity
import com.sylezo.user.utils.BaseUtils
import com.sylezo.user.widget.TimeFilterView
import kotlinx.android.synthetic.main.activity_choose_review_time.*

class ChooseReviewTimeActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {


    // Built lazily the first time initView adds it to ll_contain. Each callback stores its filter
    // and resets currentPage to 1, so the next request starts at page one of the new filter.
    private val headView: View by lazy {
        TimeFilterView().initView(activity, object : TimeFilterView.FilterCallBack() {
            override fun onDate(date: String) {
                this@ChooseReviewTimeActivity.date = date
                currentPage = 1
                loadData(true)
            }

            override fun onReset() {
                // Restores both filters to the same defaults the fields start with, empty date and
                // "desc", before reloading through initData.
                date = ""; time_sort = "desc"
                currentPage = 1
                initData()
            }

            override fun onTime(time_filter: String) {
                this@ChooseReviewTimeActivity.time_sort = time_filter
                currentPage = 1
                loadData(true)
            }
        })


    }
    // 1-based page index sent with each request; onLoadMore increments it and every other load
    // path resets it to 1.
    private var currentPage: Int = 1
    var time_sort: String = "desc"

    var date: String = ""
    
    private val mAdapter: ChooseReviewTimeAdapter = ChooseReviewTimeAdapter()


      // With refresh true the response replaces the list, otherwise it is appended; the request
      // reads currentPage, date and time_sort as they are at call time.
      fun loadData(refresh: Boolean){

        launchNet(this,scope=scope,request = RetrofitClient.getInstance().create(WordApi::class.java).reviewTimeListAsync(currentPage, date,time_sort),success = object :NetCallBack<Page<ReviewTimeBean>>(){
            override fun onSuccess(result: Page<ReviewTimeBean>) {
                if (refresh) mAdapter.data.clear()
                mAdapter.addData(result.data)
                loadFinished(result.last_page)
            }
        })
    }

    private fun loadFinished(total: Int) {
        // Example: on page 2 with last_page 3 this is true and load-more stays enabled; on page 3
        // it is false and the footer switches to no more data.
        val hasMoreData = currentPage < total
        showSuccess()
        // The indicators are closed 500 ms later on the UI thread, each call also passing its own
        // 200 ms delay.
        uiThread(delayTime = 500) {
            mSmartRefreshLayout.finishRefresh(200)
            if (!hasMoreData) {
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mSmartRefreshLayout.finishLoadMore(200)
            }
        }
    }

    override fun initData() {
        loadData(true)
    }

    override fun initView() {
        setToolbar("选择复习单词")
        registerLoadingLoadsir(mSmartRefreshLayout)
        ll_contain.addView(headView)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
    }



    override fun onLoadMore(refreshLayout: RefreshLayout) {
        currentPage++
        loadData(false)
    }

    // resetNoMoreData re-enables load-more after an earlier load reached the last page.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loadData(true)
        mSmartRefreshLayout.resetNoMoreData()
    }

    override fun setListener() {
        // Logs each selected entry, then passes selectList converted by BaseUtils.getStringStrs as
        // study_date, with mode 3.
        tv_commit.setOnClickListener {
            for(item in mAdapter.selectList){
               LogUtils.e(item)
            }
            MemoryWordActivity.start(activity,3,study_date = BaseUtils.getStringStrs(mAdapter.selectList))


        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_choose_review_time
    }



}
