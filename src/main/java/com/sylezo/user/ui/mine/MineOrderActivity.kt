/*
 * Lists the user's orders page by page, using MineOrderAdapter. Each loadData call fetches
 * currentPage through GoodsApi. It then hands the rows to the adapter and passes the server's
 * last_page to loadFinished.
 */
package com.sylezo.user.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.mine.MineOrderAdapter
import com.sylezo.user.api.GoodsApi
import com.sylezo.user.bean.OrderBean
import com.sylezo.user.bean.Page
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet

class MineOrderActivity : BaseListActivity() {
    override val mAdapter = MineOrderAdapter()
    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("订单记录")
        // Adds the standard spacing between order rows.
        set12ItemDecoration()
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(this@MineOrderActivity,
            RetrofitClient.getInstance().create(GoodsApi::class.java).getOrderListAsync(page = currentPage),
            object :NetCallBack<Page<OrderBean> >(){
                override fun onSuccess(result: Page<OrderBean>) {
                    // On refresh the adapter is emptied first. The reloaded page then becomes the
                    // whole list instead of following the old rows.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    loadFinished(totalPage = result.last_page)
                }

            }, scope)

    }
}
