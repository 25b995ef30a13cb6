/*
 * Lists class practice tasks page by page for AppConfig.CLASS_ID, filtered by a status argument
 * and a selected day. loadData requests page currentPage through ktlxAsync with both filters. It
 * clears the adapter only on a refresh and then appends the page. Choosing an option in the
 * header's time sheet sets day and reloads from page 1. An EventRefreshBean with type 20 also
 * triggers a reload, and this subscription is registered against the fragment. Instances should
 * come from getInstance so that status is set in the arguments.
 */
package com.sylezo.user.ui.study_class.class_practice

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
import com.sylezo.user.utils.BaseUtils
import kotlinx.android.synthetic.main.head_filter.view.*

class ClassPracticeFragment : BaseListFragment() {

    private val status:Int  by lazy {
        // If the arguments or the key are missing, status falls back to 1.
        arguments?.getInt("status",1)?:1
    }

    // day stays -1 and is sent unchanged until an option is picked from the time sheet.
    private var day = -1

    val headView:View by lazy {
        View.inflate(mContext,R.layout.head_filter,null)
    }

    override val mAdapter: ClassPracticeAdapter = ClassPracticeAdapter()
    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    private val timeDialog: BottomSheet by lazy {
        BaseUtils.showBottomSheet(mContext, "", AppConfig.TIMES) { dialog, itemView, position, text ->
            headView.tv_time.text = text
            // The position indexes the same AppConfig.TIMES list the sheet was built from, so the
            // id matches the label just shown.
            day = AppConfig.TIMES[position].id
            loadData(true)
            dialog.dismiss()
        }
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        llContain.addView(headView)
        // Hides two header views, leaving only the time filter visible.
        gone(headView.tv_label,headView.tv_type)
        Bus.ofType(EventRefreshBean::class.java)
            .subscribe {
                if (it.type == 20){
                    loadData(true)
                }
            }.registerInBus(this)
    }

    override fun loadData(refresh: Boolean) {
        // A refresh resets the page to 1; otherwise whatever currentPage holds is requested.
        if (refresh) currentPage = 1
        launchNet(
            request = RetrofitClient.getInstance().create(ClassApi::class.java)
                .ktlxAsync(currentPage, AppConfig.CLASS_ID,status,day),
            success = object : NetCallBack<Page<ClassTaskBean>>() {
                override fun onSuccess(result: Page<ClassTaskBean>) {
                    // Old rows are cleared only when the response arrives, so the list stays
                    // filled while the request runs.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }
            },
            scope = scope
        )
    }

    override fun setListener() {
        headView.tv_time.setOnClickListener { timeDialog.show() }
    }

    companion object{
        fun getInstance(status: Int):ClassPracticeFragment{
            val classPracticeFragment = ClassPracticeFragment()
            // Putting status in the fragment arguments means the value is kept when the system
            // recreates the fragment.
            classPracticeFragment.arguments = bundleOf("status" to status)
            return classPracticeFragment
        }
    }
}
