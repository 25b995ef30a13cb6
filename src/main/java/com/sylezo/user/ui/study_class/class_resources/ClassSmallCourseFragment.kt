/*
 * Shows ClassSmallCourseAdapter items in a two-column grid, with the type from getInstance kept in
 * the arguments. loadData adds nothing itself. It waits 500 ms on the UI thread, longer than the
 * 100 ms used by the audio and album fragments, and then calls loadFinished with 1 as the last
 * page.
 */
package com.sylezo.user.ui.study_class.class_resources

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.codbking.calendar.c_2
import com.sylezo.user.adapter.study_class.ClassSmallCourseAdapter
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.widget.DateFilterView

/**
 * 班级小课
 */
class ClassSmallCourseFragment : BaseListFragment() {

    private val type: Int by lazy { arguments?.getInt("type", 1) ?: 1 }

    override fun initViewAfterView() {
        super.initViewAfterView()
        // Passes 2 where the one-column fragments pass 1, in step with the span of 2 in
        // layoutManager.
        set12ItemDecoration(2)
    }

    private val headView: View by lazy {
        DateFilterView().initView(mContext, object : DateFilterView.FilterCallBack() {
            override fun onStartDate(calendarDate: c_2) {

            }

            override fun onEndDate(calendarDate: c_2) {

            }

            override fun onReset() {

            }
        })
    }

    override fun loadData(refresh: Boolean) {
        uiThread(delayTime = 500) {
            loadFinished(1)
        }
    }

    override fun setListener() {

    }

    override val mAdapter = ClassSmallCourseAdapter()


    override fun layoutManager() = GridLayoutManager(activity, 2)

    companion object {
        // The type goes into the arguments Bundle, so it is restored if the system recreates the
        // fragment.
        fun getInstance(type: Int): ClassSmallCourseFragment {
            val fragment =
                ClassSmallCourseFragment()
            fragment.arguments = bundleOf(
                "type" to type
            )
            return fragment
        }
    }

}
