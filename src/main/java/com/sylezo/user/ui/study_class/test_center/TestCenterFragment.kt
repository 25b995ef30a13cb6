/*
 * Shows one page of exam center items. The page's type comes from the bundle that getInstance
 * builds. A filter header is added above the list with its label and type views hidden, leaving
 * only the time picker. Choosing a time only changes the header text. Loading fetches nothing; it
 * reports the load finished after a 100 ms delay on the UI thread.
 */
package com.sylezo.user.ui.study_class.test_center

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.sylezo.user.AppConfig
import com.sylezo.user.R
import com.sylezo.user.adapter.study_class.TestCenterAdapter
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.utils.BaseUtils

class TestCenterFragment : BaseListFragment() {
    override val mAdapter: TestCenterAdapter = TestCenterAdapter()
    internal val headView: View by lazy { View.inflate(mContext, R.layout.head_filter, null) }
    /**
     * Falls back to 1 when there are no arguments or no type key, so a fragment made without
     * getInstance acts like the first tab.
     */
    private val type by lazy { arguments?.getInt("type", 1) ?: 1 }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        llContain.addView(headView)
        gone(headView.findViewById<TextView>(R.id.tv_label), headView.findViewById<TextView>(R.id.tv_type))
    }

    override fun loadData(refresh: Boolean) {
        uiThread(100) {
            loadFinished(1)
        }
    }

    override fun setListener() {
        headView.findViewById<View>(R.id.tv_time).setOnClickListener {
            BaseUtils.showBottomSheet(mContext, "", AppConfig.TIMES, BottomSheet.b.d_2 { sheet, view, position, text ->
                headView.findViewById<TextView>(R.id.tv_time).text = AppConfig.TIMES[position].name
                sheet.dismiss()
            }).show()
        }
    }

    companion object {
        fun getInstance(type: Int): TestCenterFragment {
            val fragment = TestCenterFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }
    }
}
