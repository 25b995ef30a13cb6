/*
 * Lists paged word-test tasks for the class in AppConfig.CLASS_ID, filtered by this fragment's
 * status argument and a chosen day. loadData asks ClassApi.wordTestAsync for currentPage, status
 * and day, then replaces or appends the adapter rows and passes last_page to the base class.
 * Picking a time in the header sheet, or receiving an EventRefreshBean of type 22, reloads from
 * page 1. A tapped item opens the report screen when status is 1, and the answer screen otherwise,
 * each with type 22.
 */
package com.sylezo.user.ui.study_class.word

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.study_class.ClassPracticeAdapter
import com.sylezo.user.api.ClassApi
import com.sylezo.user.bean.ClassTaskBean
import com.sylezo.user.bean.EventRefreshBean
import com.sylezo.user.bean.Page
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.ui.home.study.AnswerActivity
import com.sylezo.user.ui.home.study.AnswerReportActivity
import com.sylezo.user.utils.BaseUtils
import kotlinx.android.synthetic.main.head_filter.view.*

class WordTestFragment : BaseListFragment() {
    override val mAdapter = ClassPracticeAdapter()
    // A missing bundle or key falls back to 1, which sends item taps to the report screen.
    private val status: Int by lazy { arguments?.getInt("status", 1) ?: 1 }
    private val headView by lazy { View.inflate(mContext, R.layout.head_filter, null) }
    // -1 is sent with each request until timeDialog sets a day from AppConfig.TIMES.
    private var day = -1
    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        llContain.addView(headView)
        gone(headView.tv_label, headView.tv_type)
        mAdapter.setType(22)

        // The subscription is registered in Bus against this fragment, and only events whose type
        // is 22 trigger a reload from the first page.
        Bus.bus.ofType(EventRefreshBean::class.java).subscribe {
            if (it.type == 22) {
                loadData(true)

            }
        }.registerInBus(this)
    }

    override fun loadData(refresh: Boolean) {
        // A refresh restarts at page 1; otherwise the currentPage kept by the base class is
        // requested.
        if (refresh) currentPage = 1
        launchNet(this,RetrofitClient.getInstance().create(ClassApi::class.java).wordTestAsync(currentPage, AppConfig.CLASS_ID, status,day),object :
            NetCallBack<Page<ClassTaskBean>>() {
            override fun onSuccess(result: Page<ClassTaskBean>) {
                // The rows are cleared only inside the callback, so the old rows stay visible
                // until the new page arrives.
                if (refresh) {
                    mAdapter.data.clear()
                }
                mAdapter.addData(result.data)
                loadFinished((result.last_page))
            }
        }, scope)
    }

    override fun setListener() {
        headView.tv_time.setOnClickListener { timeDialog.show() }
        mAdapter.setOnItemClickListener { _, _, i ->
            if (status == 1) {
                AnswerReportActivity.start(mContext, mAdapter.data[i].record_id,22)
            } else {
                AnswerActivity.start(mContext, mAdapter.data[i].id,22)
            }
        }
    }

    private val timeDialog by lazy {
        BaseUtils.showBottomSheet(mContext, "", AppConfig.TIMES, object : BottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
            override fun onClick(dialog: BottomSheet, view: View, position: Int, item: String) {
                headView.tv_time.text = item.toString()
                // position indexes both the shown items and AppConfig.TIMES, so both lists must
                // keep the same order.
                day = AppConfig.TIMES[position].id
                loadData(true)
                dialog.dismiss()
            }
        })
    }


    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    companion object {
        fun getInstance(index: Int): WordTestFragment {
            // The index is stored as status; WordTestActivity passes 0 and 1.
            return WordTestFragment().apply {
                arguments = bundleOf("status" to index)
            }
        }
    }
}
