/*
 * Lists the user's browsing history as a two-column grid of goods, using HomeAdapter. loadData
 * fetches the page given by currentPage through UserApi. A tap opens the goods detail screen for
 * the tapped row.
 */
package com.sylezo.user.ui.mine

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.HomeAdapter
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.GoodsDetailBean
import com.sylezo.user.bean.Page
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.ui.shop.goods.GoodsDetailActivity

class BrowseActivity : BaseListActivity() {
    override val mAdapter = HomeAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        // Seven dp is converted to pixels once and used on all four sides. The grid therefore
        // keeps an even margin from the screen edges.
        val pad = ConvertUtils.dp2px(7f)
        recyclerView.setPadding(pad, pad, pad, pad)
        setGrayBackground()
        setToolbar("浏览记录")
    }


    override fun setListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            GoodsDetailActivity.start(activity, AppConfig.NORMAL, mAdapter.data[position].goods_id)
        }
    }

    override fun layoutManager(): GridLayoutManager {
        return GridLayoutManager(activity, 2)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(this@BrowseActivity,
            RetrofitClient.getInstance().create(UserApi::class.java).getBrowseAsync(page = currentPage),
            object : NetCallBack<Page<GoodsDetailBean>>() {
                override fun onSuccess(result: Page<GoodsDetailBean>) {
                    // On refresh the old rows are cleared first, so the first page replaces the
                    // list rather than adding to it.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    // last_page is passed positionally, as the same totalPage argument the other
                    // lists name.
                    loadFinished(result.last_page)
                }
            }, scope)
    }

}
