/*
 * Lists the user's review records in a RecyclerView backed by ReviewHistoryAdapter. initView
 * attaches the adapter, and initData issues a single WordApi.reviewRecordAsync request whose
 * success callback hands the whole result to the adapter.
 */
package com.sylezo.user.ui.home.memory.review

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.word.ReviewHistoryAdapter
import com.sylezo.user.api.WordApi
import com.sylezo.user.bean.ReviewRecordBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_review_history.*

class ReviewHistoryActivity : BaseActivity() {

    private val mAdapter = ReviewHistoryAdapter()


    override fun initData() {

        launchNet(this,scope=scope,request = RetrofitClient.getInstance().create(WordApi::class.java).reviewRecordAsync(), success = object : NetCallBack<List<ReviewRecordBean>>() {
            override fun onSuccess(result:List<ReviewRecordBean>) {
                // Appends rather than replaces; there is no paging or refresh here, so the list
                // holds what one call returned.
                mAdapter.addData(result)
            }
        })
    }

    override fun initView() {
        setToolbar("复习记录")
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_review_history
    }
}
