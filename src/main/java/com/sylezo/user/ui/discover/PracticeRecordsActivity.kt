/*
 * Shows the user's practice records of one type as a paged list, filtered to a recent window of
 * days chosen from a bottom sheet. Each request sends the window in day, the type from the intent
 * and currentPage. Picking a new window reloads from page 1, and the server's last_page goes to
 * loadFinished so the base list knows whether more pages remain.
 */
package com.sylezo.user.ui.discover

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.setDrawableRight
import com.sylezo.user.adapter.discover.PracticeRecordsAdapter
import com.sylezo.user.api.DiscoverApi
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.PracticeRecordBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils

/**
 * 我的练习记录
 */
class PracticeRecordsActivity : BaseListActivity() {

    companion object {
        fun start(context: Context, type: Int) {
            val intent = Intent(context, PracticeRecordsActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private val type: Int by lazy {
        intent.getIntExtra("type", 1)
    }

    /**
     * Set up lazily on first use, which initViewAfterView triggers by setting the label, so the
     * arrow and click handler are attached once.
     */
    private val tvRight: TextView by lazy {
        toolbarRight.apply {
            setDrawableRight(R.mipmap.ic_arrow_down_black)
            setOnClickListener {
                showDate()
            }
        }
    }

    /**
     * Starts at 7 to match the "近一周" label; after a pick it holds the id of the chosen
     * AppConfig.TIMES entry.
     */
    private var day = 7

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("练习记录")
        set12ItemDecoration()
        tvRight.text = "近一周"
    }

    override fun loadData(refresh: Boolean) {
        // A refresh starts again at page 1, whatever page was last loaded.
        if (refresh) currentPage = 1
        launchNet(
            RetrofitClient.getInstance().create(DiscoverApi::class.java)
                .recordListAsync(day, type, currentPage),
            object : NetCallBack<Page<PracticeRecordBean>>() {

                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }

                override fun onSuccess(data: Page<PracticeRecordBean>) {
                    // Only a refresh clears the rows, so loading more appends the next page after
                    // the existing ones.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(data.data)
                    loadFinished(data.last_page)
                    showSuccess()
                }
            }, scope)
    }

    override val mAdapter = PracticeRecordsAdapter()

    override fun layoutManager() = androidx.recyclerview.widget.LinearLayoutManager(activity)

    /**
     * 日期
     */
    fun showDate() {
        BaseUtils.showBottomSheet(activity, "", AppConfig.TIMES, BottomSheet.BottomListSheetBuilder.OnSheetItemClickListener { dialog, itemView, position, tag ->
            tvRight.text = tag.toString()
            // The label comes from tag but the day count from the same position in
            // AppConfig.TIMES, so the two must stay in the same order.
            day = AppConfig.TIMES[position].id
            dialog.dismiss()
            loadData(true)
        }).show()
    }
}
