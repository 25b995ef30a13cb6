/*
 * Shows the user's paged consumption records from WalletApi below a header whose time label
 * filters them by day range. loadData sends the current page and the selected day span. On success
 * it appends the returned page to the adapter, clearing it first on a refresh, and passes the
 * server's last_page to loadFinished. Picking an option in the bottom sheet rewrites day and the
 * header label, then reloads from page one.
 */
package com.sylezo.user.ui.mine.wallet

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.mine.ConsumeRecordsAdapter
import com.sylezo.user.api.WalletApi
import com.sylezo.user.bean.ConsumeRecordsBean
import com.sylezo.user.bean.Page
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.divider
import com.sylezo.user.utils.BaseUtils

class ConsumeRecordsActivity : BaseListActivity() {

    /**
     * Inflated lazily on first use, so the view added to llContain and the view whose children get
     * click listeners are the same instance, whichever method runs first.
     */
    private val headView: View by lazy { View.inflate(activity, R.layout.head_consume_records, null) }

    /**
     * Day span sent with each request. It starts at 7 and becomes -1 when the first option or any
     * unmatched tag is picked.
     */
    private var day: Int = 7

    override val mAdapter = ConsumeRecordsAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("消费记录")
        setGrayBackground()
        recyclerView.divider(5)
        llContain.addView(headView)
    }

    override fun loadData(refresh: Boolean) {
        if (refresh) {
            currentPage = 1
        }

        launchNet(RetrofitClient.getInstance().create(WalletApi::class.java).consumeRecordsAsync(page = currentPage, day = day),
                object : NetCallBack<Page<ConsumeRecordsBean>>() {
                    override fun onSuccess(result: Page<ConsumeRecordsBean>) {
                        if (refresh) {
                            // Clearing waits for the response, so the old rows stay on screen
                            // until a successful page replaces them.
                            mAdapter.data.clear()
                        }
                        mAdapter.addData(result.data)
                        loadFinished(result.last_page)
                    }
                }, scope)
    }

    override fun setListener() {
        headView.findViewById<TextView>(R.id.tv_time).setOnClickListener {
            showTime()
        }

        headView.findViewById<TextView>(R.id.tv_analysis).setOnClickListener { }
    }

    private fun showTime() {
        BaseUtils.showBottomSheet(activity, "", arrayListOf("全部", "最近一周", "最近一月", "最近三月"), BottomSheet.b.d_2 { dialog, itemView, position, tag ->
            dialog.dismiss()
            day = when (tag) {
                "最近一周" -> 7
                "最近一月" -> 30
                "最近三月" -> 90
                else -> -1
            }
            headView.findViewById<TextView>(R.id.tv_time).text = tag.toString()
            loadData(true)

            smartRefreshView.resetNoMoreData()
            showLoading()
        }).show()
    }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)
}
