/*
 * Screen that lists excellent homework through GoodPracticeAdapter below a filter header. loadData
 * fetches nothing and only hands loadFinished(1) to uiThread with a 100 delay. Picking a time from
 * AppConfig.TIMES changes the header's time label.
 */
package com.sylezo.user.ui.study_class

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.sylezo.user.AppConfig
import com.sylezo.user.R
import com.sylezo.user.adapter.study_class.GoodPracticeAdapter
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.utils.BaseUtils
import kotlinx.android.synthetic.main.head_filter.view.*

class GoodPracticeActivity : BaseListActivity() {
    override val mAdapter = GoodPracticeAdapter()
    // The header is inflated on first use. initViewAfterView and setListener both go through this
    // property, so the header added to llContain is the same view whose tv_time gets the click
    // listener.
    private val headView by lazy { View.inflate(activity, R.layout.head_filter, null) }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("优秀作业")
        set12ItemDecoration()
        llContain.addView(headView)
        // Hides the label and type filters, so of these three only tv_time stays visible.
        gone(headView.tv_label, headView.tv_type)
    }

    override fun loadData(refresh: Boolean) = uiThread(this, 100) { loadFinished(1) }

    override fun setListener() {
        headView.tv_time.setOnClickListener {
            BaseUtils.showBottomSheet(
                activity, "", AppConfig.TIMES,
                BottomSheet.b.d_2 { dialog, itemView, position, text ->
                    headView.tv_time.text = AppConfig.TIMES[position].name
                    dialog.dismiss()
                }).show()
        }

    }


    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)
}
