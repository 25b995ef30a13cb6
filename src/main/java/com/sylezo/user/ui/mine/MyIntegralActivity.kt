/*
 * Shows the user's points as a paged list, using MyIntegralAdapter. Unlike the other lists, the
 * response here is an IntegralBean rather than a Page. Its rows come from result.list, and the
 * paging limit comes from the bean's own last_page.
 */
package com.sylezo.user.ui.mine

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.mine.MyIntegralAdapter
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.IntegralBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet

class MyIntegralActivity : BaseListActivity() {
    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("我的积分")
    }

    override val mAdapter = MyIntegralAdapter()


    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun loadData(refresh: Boolean) {
        // Each call builds a new UserApi and requests the page held in currentPage.
        launchNet(
            this@MyIntegralActivity,
            RetrofitClient.getInstance().create(UserApi::class.java).shop_integralAsync(
                page = currentPage
            ),
            object : NetCallBack<IntegralBean>() {
                override fun onSuccess(result: IntegralBean) {
                    // A refresh drops the current rows, so the first page replaces the list. A
                    // further page is appended after what is shown.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.list)
                    // Paging stops at the server's last_page.
                    loadFinished(totalPage = result.last_page)
                }

            }, scope)
    }


}
