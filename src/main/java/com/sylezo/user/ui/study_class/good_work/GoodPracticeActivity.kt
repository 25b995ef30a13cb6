/*
 * Lists good homework for the current class, filtered by a time range and a type. A filter header
 * is added to the layout. Taps on its time and type labels open bottom sheets that are built on
 * first use. A pick sets day or type, updates the label and calls loadData(true), so the list is
 * replaced rather than extended. The endpoint returns one unpaged list, so each load reports a
 * single page.
 */
package com.sylezo.user.ui.study_class.good_work

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.study_class.GoodPracticeAdapter
import com.sylezo.user.api.ClassApi
import com.sylezo.user.bean.DictBean
import com.sylezo.user.bean.GoodHomeworkBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils

import kotlinx.android.synthetic.main.head_filter.view.*

class GoodPracticeActivity : BaseListActivity() {
    // Lazy, so the same header instance is added to llContain and used by the click listeners and
    // the dialog callbacks.
    private val headView by lazy { View.inflate(activity, R.layout.head_filter, null) }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("优秀作业")
        set12ItemDecoration()
        llContain.addView(headView)
        // The label view is hidden because only the time and type filters apply on this screen.
        gone(headView.tv_label)
        // The initial text matches type = 1, which is the id of TYPES[0].
        headView.tv_type.text = "课堂练习"
    }

    override fun setListener() {
        // Each dialog is built on its first tap and the same sheet is reused on later taps.
        headView.tv_time.setOnClickListener { timeDialog.show() }
        headView.tv_type.setOnClickListener { typeDialog.show() }
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.getInstance().create(ClassApi::class.java)
                .goodHomeworkAsync(AppConfig.CLASS_ID, day, type),
            object : NetCallBack<List<GoodHomeworkBean>>() {
                override fun onSuccess(result: List<GoodHomeworkBean>) {
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    // The whole result comes in one list, so 1 is passed as the page count.
                    loadFinished(1)
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }
            },
            scope = scope
        )
    }

    override val mAdapter: GoodPracticeAdapter = GoodPracticeAdapter()

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    private val timeDialog: BottomSheet by lazy {
        BaseUtils.showBottomSheet(
            activity,
            "",
            AppConfig.TIMES,
            BottomSheet.b.d_2 { dialog, itemView, itemPosition, titleText ->
                headView.tv_time.text = titleText.toString()
                // Picking entry n sets day to AppConfig.TIMES[n].id; the new value goes into the
                // very next request.
                day = AppConfig.TIMES[itemPosition].id
                loadData(true)
                dialog.dismiss()
            })
    }
    private val typeDialog: BottomSheet by lazy {
        BaseUtils.showBottomSheet(
            activity,
            "",
            TYPES,
            BottomSheet.b.d_2 { dialog, itemView, itemPosition, titleText ->
                headView.tv_type.text = titleText.toString()
                // Picking the second entry sets type to 2, and the refresh reload then replaces
                // the current rows.
                type = TYPES[itemPosition].id
                loadData(true)
                dialog.dismiss()
            })
    }
    // Sent as -1 until a time is chosen in the sheet.
    private var day = -1
    private var type = 1
    // It is declared after typeDialog but read only when that lazy dialog is first built, and by
    // then this field is already set.
    private val TYPES = arrayListOf(DictBean("课堂练习", 1), DictBean("作业", 2))
}
