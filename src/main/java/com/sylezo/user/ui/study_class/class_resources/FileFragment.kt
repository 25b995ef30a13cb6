/*
 * A list screen built on BaseListFragment that supplies a FileAdapter, a one-column
 * GridLayoutManager and item decoration, and answers loadData by calling loadFinished(1) through
 * uiThread with a delay of 100, without fetching any data.
 */
package com.sylezo.user.ui.study_class.class_resources

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.codbking.calendar.c_2
import com.sylezo.user.adapter.study_class.FileAdapter
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.widget.DateFilterView

class FileFragment: BaseListFragment() {

    companion object{
        /**
         * Stores type in the arguments bundle so it survives fragment re-creation; the lazy type
         * property reads it back.
         */
        fun getInstance(type:Int): FileFragment {
            return FileFragment().apply {
                arguments = bundleOf("type" to type)
            }
        }
    }

    /**
     * Falls back to 1 when arguments are null or hold no "type" key.
     */
    private val type by lazy { arguments?.getInt("type", 1) ?: 1 }

    private val headView : View by lazy {
        DateFilterView().initView(mContext,object : DateFilterView.FilterCallBack(){
            override fun onStartDate(calendarDate: c_2) {

            }

            override fun onEndDate(calendarDate: c_2) {

            }

            override fun onReset() {

            }
        })
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration(1)
    }

    override fun setListener() {
    }

    override fun loadData(refresh: Boolean) {
        uiThread(this, 100) {
            loadFinished(1)
        }
    }

    override val mAdapter = FileAdapter()


    override fun layoutManager(): GridLayoutManager {
        // A span count of 1 makes the grid lay out as a vertical single-column list.
        return GridLayoutManager(activity, 1)
    }

}
