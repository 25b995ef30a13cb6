/*
 * Shows a paged list of class tasks for the class in AppConfig.CLASS_ID, filtered by a status
 * fixed when the fragment is created and by a type and a day picked in a filter header. Tapping
 * the header's time or type label opens a bottom sheet. Picking an option there updates the label,
 * stores the option's id in day or type, and reloads from page one. loadData sends the page and
 * all three filters to taskAsync, and on success it fills the adapter and passes last_page to
 * loadFinished.
 */
package com.sylezo.user.ui.study_class.preview

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.study_class.PreviewAdapter
import com.sylezo.user.api.ClassApi
import com.sylezo.user.bean.ClassTaskBean
import com.sylezo.user.bean.Page
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils

class PreviewFragment : BaseListFragment() {
    companion object {
        fun getInstance(status: Int): PreviewFragment {
            val fragment = PreviewFragment()
            // Stored under "status" so the lazy status property below can read it back.
            fragment.arguments = bundleOf("status" to status)
            return fragment
        }
    }


    /**
     * Falls back to 1 when there are no arguments or no "status" key, and is read only once, on
     * first access.
     */
    private val status: Int by lazy {
        arguments?.getInt("status", 1) ?: 1
    }

    /**
     * Both filters are sent to taskAsync as -1 until an option is picked in the matching bottom
     * sheet.
     */
    private var type = -1
    private var day = -1

    val headView: View by lazy {
        View.inflate(mContext, R.layout.head_filter, null)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        // The header goes into llContain, and setListener and both dialogs look up tv_time and
        // tv_type inside this same view.
        llContain.addView(headView)

        gone(headView.findViewById<TextView>(R.id.tv_label))
    }

    override val mAdapter = PreviewAdapter()


    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun loadData(refresh: Boolean) {
        // The page is reset before the request is built, so a refresh always asks for page 1.
        if (refresh) currentPage = 1
        launchNet(
            this, RetrofitClient.getInstance().create(ClassApi::class.java)
                .taskAsync(
                    currentPage, class_id = AppConfig.CLASS_ID, status = status, type = type, day = day
                ), object : NetCallBack<Page<ClassTaskBean>>() {
                override fun onSuccess(result: Page<ClassTaskBean>) {
                    // The old rows are cleared only when the response arrives, so they stay on
                    // screen while the refresh is loading.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }

            }, scope
        )
    }

    override fun setListener() {
        headView.findViewById<TextView>(R.id.tv_time).setOnClickListener {
            timeDialog.show()
        }
        headView.findViewById<TextView>(R.id.tv_type).setOnClickListener {
            typeDialog.show()
        }
    }

    /**
     * Lazy, so the sheet is built on the first tap and the same instance is shown on later taps.
     */
    private val timeDialog: BottomSheet by lazy {
        BaseUtils.showBottomSheet(
            mContext, "",
            AppConfig.TIMES
        ) { dialog, itemView, position, title ->
            headView.findViewById<TextView>(R.id.tv_time).text = title.toString()
            // position indexes the same AppConfig.TIMES list the sheet was built from, so the
            // stored id matches the tapped title.
            day = AppConfig.TIMES[position].id

            loadData(true)
            dialog.dismiss()
        }
    }

    private val typeDialog: BottomSheet by lazy {
        BaseUtils.showBottomSheet(
            mContext, "",
            AppConfig.TASK_TYPE
        ) { dialog, itemView, position, title ->
            headView.findViewById<TextView>(R.id.tv_type).text = title.toString()
            // The type id comes from AppConfig.TASK_TYPE at the tapped position, just as day does
            // above.
            type = AppConfig.TASK_TYPE[position].id

            loadData(true)
            dialog.dismiss()
        }
    }
}
