/*
 * Shows shop goods in a two-column grid under a header that displays the user's coin balance.
 * Setup adds the header to the container, pads the list, adds grid spacing and fetches the user
 * profile once. The base list class calls loadData for each page; a refresh clears old items, and
 * every load appends the page's goods and reports its last_page. Tapping the coin area opens the
 * record screen.
 */
package com.sylezo.user.ui.shop.goods

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.goods.GoodsListAdapter
import com.sylezo.user.api.GoodsApi
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.GoodsDetailBean
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.widget.GridSpacingItemDecoration
import com.sylezo.user.ui.mine.IntegralRecordActivity

import kotlinx.android.synthetic.main.head_goods.view.*

import org.jetbrains.anko.startActivity

class GoodsListActivity : BaseListActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GoodsListActivity::class.java))
        }
    }

    /**
     * Inflated on first use. initViewAfterView and setListener both use this same instance, so
     * their call order does not matter.
     */
    private val headView: View by lazy {
        View.inflate(activity, R.layout.head_goods, null)
    }

    override val mAdapter = GoodsListAdapter()
    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("学币商城")
        llContain.addView(headView)
        recyclerView.setPadding(ConvertUtils.dp2px(5f), 0, ConvertUtils.dp2px(5f), 0)
        // The span count of 2 must match the two columns set in layoutManager, or the spacing will
        // not line up with the grid.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 12, true))
        getUserInfo()
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        launchNet(
            RetrofitClient.getInstance().create(UserApi::class.java)
                .getUserInfoAsync(),
            object : NetCallBack<UserBean>(false) {
                override fun onSuccess(result: UserBean) {
                    // Replaces the shared AppConfig.USER with the fresh profile, then shows its
                    // coin value in the header.
                    AppConfig.USER = result
                    headView.tv_coin.text = result.coin
                }
            }, scope)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.getInstance().create(GoodsApi::class.java)
                .getGoodsListAsync(page = currentPage, keyword = ""),
            object : NetCallBack<Page<GoodsDetailBean>>() {
                override fun onSuccess(result: Page<GoodsDetailBean>) {
                    // A refresh drops the old items first, so the list is replaced instead of
                    // being appended to.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    // Reports the server's last_page to the base class after the new items are
                    // added.
                    loadFinished(result.last_page)
                }
            }, scope)
    }

    override fun setListener() {
        headView.ll_coin.setOnClickListener {
            startActivity<IntegralRecordActivity>()
        }
    }

    /**
     * Two columns, matching the span count given to the spacing decoration.
     */
    override fun layoutManager(): GridLayoutManager = GridLayoutManager(activity, 2)
}
