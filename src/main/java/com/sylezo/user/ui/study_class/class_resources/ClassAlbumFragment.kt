/*
 * Shows ClassAlbumAdapter items in a one-column grid. Like the other fragments in this package, it
 * keeps the type given to getInstance in its arguments. Loading produces no items of its own:
 * loadData posts to the UI thread with a 100 ms delay and then calls loadFinished with 1 as the
 * last page.
 */
package com.sylezo.user.ui.study_class.class_resources

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.codbking.calendar.c_2
import com.sylezo.user.adapter.study_class.ClassAlbumAdapter
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.widget.DateFilterView

/**
 * 班级相册
 */
class ClassAlbumFragment : BaseListFragment() {

    /**
     * Reads 1 if the fragment was created without getInstance or if the key is absent.
     */
    private val type: Int by lazy { arguments?.getInt("type", 1) ?: 1 }

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration(1)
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
        uiThread(delayTime = 100) {
            loadFinished(1)
        }
    }

    override fun setListener() {
    }

    override val mAdapter = ClassAlbumAdapter()


    /**
     * A span of 1 makes the grid behave as a plain vertical list.
     */
    override fun layoutManager() = GridLayoutManager(activity, 1)

    companion object {
        fun getInstance(type: Int): ClassAlbumFragment {
            val fragment =
                ClassAlbumFragment()
            fragment.arguments = bundleOf(
                "type" to type
            )
            return fragment
        }
    }

}
