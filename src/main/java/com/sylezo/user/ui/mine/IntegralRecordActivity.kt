/*
 * Lists the user's currency records page by page, using IntegralRecordsAdapter. start() launches
 * the screen with an Int "shop_id" extra. loadData asks UserApi for currentPage, and each response
 * is a Page of IntegralBean.Data rows.
 */
package com.sylezo.user.ui.mine

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.mine.IntegralRecordsAdapter
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.IntegralBean
import com.sylezo.user.bean.Page
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet

class IntegralRecordActivity : BaseListActivity() {
    companion object {
        /**
         * Builds an explicit intent for this screen and starts it from the given context. The
         * caller's shop_id goes along as an extra.
         */
        fun start(context: Context, shop_id: Int) {
            val intent = Intent(context, IntegralRecordActivity::class.java)
            intent.putExtra("shop_id", shop_id)
            context.startActivity(intent)

        }
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("学币记录")
    }

    override val mAdapter = IntegralRecordsAdapter()


    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun loadData(refresh: Boolean) {
        // The UserApi instance is created on each call rather than kept in a field.
        launchNet(this@IntegralRecordActivity,
            RetrofitClient.getInstance().create(UserApi::class.java).integral_recordAsync(currentPage),
            object : NetCallBack<Page<IntegralBean.Data>>() {
                override fun onSuccess(result: Page<IntegralBean.Data>) {
                    // A refresh clears the rows so the list restarts from the fetched page.
                    // Otherwise, 15 rows shown plus 15 fetched gives 30.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    // Paging stops at the server's last_page.
                    loadFinished(totalPage = result.last_page)
                }
            }, scope)
    }
}
