/*
 * Shows the user's saved items as a paged list, using CollectAdapter. Each call to loadData
 * requests currentPage from UserApi, and the result either replaces or extends the adapter's rows.
 */
package com.sylezo.user.ui.mine

import androidx.recyclerview.widget.GridLayoutManager

import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.mine.CollectAdapter
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.CollectBean
import com.sylezo.user.bean.Page
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet

class CollectionActivity : BaseListActivity() {
    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        setToolbar("我的收藏")
    }

    override val mAdapter = CollectAdapter()

    override fun layoutManager(): GridLayoutManager {
        // A span count of 1 lays the grid out as a single column, one item per row.
        return GridLayoutManager(activity, 1)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            this@CollectionActivity,
            RetrofitClient.getInstance().create(UserApi::class.java).getCollcetListAsync(
                currentPage
            ),
            object : NetCallBack<Page<CollectBean>>() {
                override fun onSuccess(result: Page<CollectBean>) {
                    // A refresh clears the rows before adding the page; a plain load keeps the
                    // earlier pages and appends this one.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    loadFinished(totalPage = result.last_page)
                }
            },
            scope
        )
    }


}
