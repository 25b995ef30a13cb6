/*
 * Shows paged earning records from WalletApi, or commission records when launched with type 3,
 * below the same header layout as the consumption screen. The type extra is read once from the
 * launching intent and defaults to 10. It chooses the toolbar title, hides the analysis label for
 * 3, and is sent with every page request along with the day span. Loading and the time filter work
 * as on the consume screen: a refresh resets to page one, a success appends (clearing first on
 * refresh), and last_page goes to loadFinished.
 */
package com.sylezo.user.ui.mine.wallet

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.mine.EarningRecordsAdapter
import com.sylezo.user.api.WalletApi
import com.sylezo.user.bean.EarningRecordsBean
import com.sylezo.user.bean.Page
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils

class EarningRecordsActivity : BaseListActivity() {

    /**
     * Must use the same "type" key that start writes. An intent without it yields 10, which takes
     * the earnings branch.
     */
    private val type by lazy { intent.getIntExtra("type", 10) }

    private val headView: View by lazy { View.inflate(activity, R.layout.head_consume_records, null) }

    private var day: Int = 7

    override val mAdapter = EarningRecordsAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        if (type == 3) {
            setToolbar("佣金明细")
            gone(headView.findViewById<TextView>(R.id.tv_analysis))
        } else {
            setToolbar("收益明细")
        }

        // Set for every type, but for type 3 the label has already been passed to gone above.
        headView.findViewById<TextView>(R.id.tv_analysis).text = "收益分析"

        setGrayBackground()
        llContain.setBackgroundColor(Color.WHITE)
        llContain.addView(headView)
    }

    override fun loadData(refresh: Boolean) {
        if (refresh) {
            currentPage = 1
        }

        launchNet(RetrofitClient.getInstance().create(WalletApi::class.java).earningRecordsAsync(page = currentPage, type = type, day = day),
                object : NetCallBack<Page<EarningRecordsBean>>() {
                    override fun onSuccess(result: Page<EarningRecordsBean>) {
                        if (refresh) {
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
            // The first option "全部" and any unmatched tag map to -1, while the other three give 7,
            // 30 or 90 days.
            day = when (tag) {
                "最近一周" -> 7
                "最近一月" -> 30
                "最近三月" -> 90
                else -> -1
            }
            headView.findViewById<TextView>(R.id.tv_time).text = tag
            // Reloads from page one with the new span, and the adapter is only cleared once that
            // response arrives.
            loadData(true)

            smartRefreshView.resetNoMoreData()
        }).show()
    }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    companion object {
        /**
         * type为3时显示佣金明细，其他显示收益明细
         */
        fun start(context: Context, type: Int) {
            // Any integer is accepted here. Only 3 changes the title and header, and every value
            // is passed to the API unchanged.
            val intent = Intent(context, EarningRecordsActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
