/*
 * Lists practice records page by page for a chosen period of days, fetched from BookApi into
 * StudyRecordAdapter. The toolbar's right text opens a bottom sheet built from AppConfig.TIMES.
 * Picking an entry updates the label and day, then reloads the list from the first page.
 */
package com.sylezo.user.ui.home.study

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.study.StudyRecordAdapter
import com.sylezo.user.api.BookApi
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.PracticeRecordBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils
import com.sylezo.user.setDrawableRight

class StudyRecordActivity : BaseListActivity() {

    /**
     * Number of days sent to practiceRecordListAsync, where the starting value 7 matches the 近一周
     * label set in initViewAfterView.
     */
    private var day = 7
    /**
     * Because this is lazy, the arrow icon and click listener are attached when initViewAfterView
     * first sets the text.
     */
    private val tv_right by lazy {
        toolbarRight.apply {
            setDrawableRight(R.mipmap.ic_arrow_down_black)
            setOnClickListener { showDate() }
        }
    }
    override val mAdapter = StudyRecordAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("练习记录")
        set12ItemDecoration()
        tv_right.text = "近一周"

    }

    override fun loadData(refresh: Boolean) {
        // A refresh restarts at page 1, while any other call sends the inherited currentPage as it
        // is.
        if (refresh) currentPage = 1
        launchNet(RetrofitClient.getInstance().create(BookApi::class.java).practiceRecordListAsync(day, currentPage), object : NetCallBack<Page<PracticeRecordBean>>() {
            override fun onSuccess(result: Page<PracticeRecordBean>) {
                if (refresh) mAdapter.data.clear()
                mAdapter.addData(result.data)
                loadFinished(result.last_page)
            }
        }, scope)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    fun showDate() {
        BaseUtils.showBottomSheet(activity, "", AppConfig.TIMES) { sheet, view, i, s ->
            tv_right.text = s.toString()
            // The sheet index i selects the matching TIMES entry, so the shown text s and the day
            // sent to the server come from the same position.
            day = AppConfig.TIMES.get(i).id
            sheet.dismiss()
            loadData(true)
        }.show()
    }

}
