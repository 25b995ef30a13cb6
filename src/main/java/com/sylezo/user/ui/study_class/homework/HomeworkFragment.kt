/*
 * Lists homework tasks page by page for the class in AppConfig.CLASS_ID, filtered by the status
 * argument and by a time range picked from a bottom sheet. loadData fetches one page through
 * ClassApi.homeworkAsync and either replaces or extends the adapter's rows. The time picker and a
 * bus refresh event both call it with refresh set, which resets currentPage to 1. The filter
 * header is added to llContain once, in initViewAfterView.
 */
package com.sylezo.user.ui.study_class.homework

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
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
import com.sylezo.user.utils.BaseUtils
import kotlinx.android.synthetic.main.head_filter.view.*

class HomeworkFragment : BaseListFragment() {
    // Falls back to 1 when there are no arguments or no "status" key, so a fragment built without
    // getInstance lists status 1.
    private val status by lazy { arguments?.getInt("status", 1) ?: 1 }
    // Stays -1 until a time is picked and is sent to the server as it stands.
    private var day = -1
    private val headView by lazy { View.inflate(mContext, R.layout.head_filter, null) }
    override val mAdapter: ClassPracticeAdapter = ClassPracticeAdapter()
    private val timeDialog by lazy {
        BaseUtils.showBottomSheet(mContext, "", AppConfig.TIMES, { dialog, itemView, position, tag ->
            headView.findViewById<TextView>(R.id.tv_time).text = tag.toString()
            // Stores the chosen entry's id, not its position, before reloading from the first
            // page.
            day = AppConfig.TIMES[position].id
            loadData(true)
            dialog.dismiss()
        })
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        llContain.addView(headView)
        gone(headView.tv_label, headView.tv_type)
        mAdapter.setType(21)

        Bus
                .observe<EventRefreshBean>()
                .subscribe {
                    // Only events of type 21, the same value passed to setType, trigger a reload;
                    // the subscription is registered in the bus under this fragment.
                    if (it.type == 21) loadData(true)
                }
                .registerInBus(this)
    }

    override fun loadData(refresh: Boolean) {
        if (refresh) currentPage = 1
        launchNet(RetrofitClient.getInstance().create(ClassApi::class.java)
                .homeworkAsync(currentPage, AppConfig.CLASS_ID, status, day), object : NetCallBack<Page<ClassTaskBean>>() {
            override fun onSuccess(result: Page<ClassTaskBean>) {
                result.apply {
                    if (refresh)
                        // Rows are cleared only inside the success callback, so a failed refresh
                        // leaves the old list on screen.
                        mAdapter.data.clear()
                    mAdapter.addData(data)
                    loadFinished(last_page)
                }
            }
        }, scope)
    }

    override fun setListener() {
        headView.tv_time.setOnClickListener { timeDialog.show() }
    }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    companion object {
        fun getInstance(status: Int): HomeworkFragment {
            return HomeworkFragment().apply { arguments = bundleOf("status" to status) }
        }
    }
}
