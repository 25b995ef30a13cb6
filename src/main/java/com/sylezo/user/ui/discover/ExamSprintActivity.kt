/*
 * Shows exam sprint categories in a list screen whose paging and refresh are driven by
 * BaseListActivity through loadData. Each load makes one request with no page parameter and puts
 * the whole result into the adapter.
 */
package com.sylezo.user.ui.discover

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.discover.ExamSprintAdapter
import com.sylezo.user.api.DiscoverApi
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet

/**
 * 高考冲刺
 */
class ExamSprintActivity : BaseListActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ExamSprintActivity::class.java))
        }
    }

    override val mAdapter = ExamSprintAdapter()


    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("高考冲刺")
        set12ItemDecoration()
    }

    /**
     * The request takes no page argument, so a non-refresh load appends the same full list again.
     * For example, 5 categories become 10 rows.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(this, RetrofitClient.getInstance().create(DiscoverApi::class.java).gkCategoryAsync(),
            object : NetCallBack<List<ExamPaperBean>>() {

                override fun onSuccess(result: List<ExamPaperBean>) {
                    if (refresh)
                        // Clearing on refresh keeps a pull-to-refresh from duplicating rows;
                        // addData then inserts the fresh result.
                        mAdapter.data.clear()
                    mAdapter.addData(result)
                    loadFinished(1)
                }

            }, scope)

    }


    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }
}
