/*
 * Shows the user's weak knowledge points in a list with a time filter header above it. initData
 * requests the list for the current day value. On success it replaces the adapter's items, and on
 * error it shows the empty state. Picking a time in the bottom sheet sets the header text, stores
 * that option's id in day and requests again.
 */
package com.sylezo.user.ui.study_class.weak_knowledge

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.study_class.WeakKnowledgeAdapter
import com.sylezo.user.api.ClassApi
import com.sylezo.user.bean.KnowledgeBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils
import kotlinx.android.synthetic.main.activity_weak_knowledge.*

class WeakKnowledgeActivity : BaseActivity() {

    private val mAdapter: WeakKnowledgeAdapter = WeakKnowledgeAdapter()
    // Sent as the filter until the user picks a time, so the first load asks with -1.
    private var day = -1
    internal val headView: View by lazy { View.inflate(activity, R.layout.head_filter, null) }
    override fun getLayoutId(): Int {
        return R.layout.activity_weak_knowledge
    }

    override fun initData() {
        launchNet(RetrofitClient.getInstance().create(ClassApi::class.java).weakKnowledgeAsync(day), object : NetCallBack<List<KnowledgeBean>>() {
            override fun onError(e: RequestException) {
                super.onError(e)
                showEmpty()
            }

            override fun onSuccess(result: List<KnowledgeBean>) {
                // Clearing before adding makes each reload replace the list instead of appending
                // to it.
                mAdapter.data.clear()
                mAdapter.addData(result)
                showSuccess()
            }

        }, scope)

    }

    // Built on the first tap and then reused, so later taps show the same sheet.
    private val timeDialog: BottomSheet by lazy {
        BaseUtils.showBottomSheet(activity, "", AppConfig.TIMES, BottomSheet.b.d_2 { sheet, view, position, text ->
            headView.findViewById<TextView>(R.id.tv_time).text = text
            day = AppConfig.TIMES[position].id;
            // day is set first so the new request carries the chosen option's id.
            initData()
            sheet.dismiss()
        })
    }

    override fun initView() {
        setToolbar("薄弱知识点")
        registerLoadingLoadsir()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        ll_contain.addView(headView)
        gone(headView.findViewById<TextView>(R.id.tv_type), headView.findViewById<TextView>(R.id.tv_label))
    }

    override fun setListener() {
        headView.findViewById<View>(R.id.tv_time).setOnClickListener {
            timeDialog.show()
        }
    }
}
