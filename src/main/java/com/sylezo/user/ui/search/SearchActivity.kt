/*
 * Search screen that shows hot goods in a two-column grid and the user's search history as tags in
 * a flow layout. The tag adapter is bound once to the shared historyList. Each history fetch then
 * refills that list in place and tells the adapter to redraw. History is fetched in initView and
 * again on every onResume, while hot goods are loaded once. Pressing the keyboard's search action
 * with empty text shows a toast. Otherwise it only hides the soft keyboard.
 */
package com.sylezo.user.ui.search

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TabHost
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.HomeAdapter
import com.sylezo.user.api.GoodsApi
import com.sylezo.user.bean.GoodsDetailBean
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.SearchHistoryBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索页
 */
class SearchActivity : BaseActivity() {
    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(activity) }
    private val mAdapter = HomeAdapter()
    // This list backs the tag adapter. Change it in place rather than reassigning it, or the
    // adapter keeps showing the old list.
    private val historyList = arrayListOf<SearchHistoryBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        setSearchToolbar("商品搜索")
        // This must run before getSearchHistory, because that callback calls notifyDataChanged on
        // mFlowLayout.adapter.
        initHistoryData()
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        recyclerView.adapter = mAdapter
        // Hot goods load once per initView and are not reloaded in onResume.
        getHotGoods()
        getSearchHistory()
    }

    override fun onResume() {
        super.onResume()
        // The history is refetched whenever the screen comes back to the front, for example after
        // leaving a result screen.
        getSearchHistory()
    }

    /**
     * 获取热门推荐
     */
    private fun getHotGoods() {
        val api = RetrofitClient.getInstance().create(GoodsApi::class.java)
        // Only page 1 is requested, with is_top set to 1. There is no paging for this list.
        launchNet(api.getGoodsListAsync(page = 1, is_top = 1), object : NetCallBack<Page<GoodsDetailBean>>() {
            override fun onSuccess(result: Page<GoodsDetailBean>) {
                // Clearing first makes a repeated call replace the grid instead of appending
                // duplicates.
                mAdapter.data.clear()
                mAdapter.addData(result.data)
            }
        }, scope)
    }

    /**
     * 获取搜索历史
     */
    private fun getSearchHistory() {
        launchNet(RetrofitClient.getInstance().create(GoodsApi::class.java).searchHistoryAsync(), object : NetCallBack<List<SearchHistoryBean>>() {
            override fun onSuccess(result: List<SearchHistoryBean>) {
                // clear plus addAll keeps the same list instance the TagAdapter was built with.
                historyList.clear()
                historyList.addAll(result)
                mFlowLayout.adapter.notifyDataChanged()
            }
        }, scope)
    }

    /**
     * 标签数据
     */
    private fun initHistoryData() {
        mFlowLayout.adapter = object : TagAdapter<SearchHistoryBean>(historyList) {
            override fun getView(parent: FlowLayout?, position: Int, t: SearchHistoryBean): View {
                // The tag is inflated without being attached, so the flow layout stays in charge
                // of adding and positioning it.
                val tagView = mInflater.inflate(R.layout.item_history, mFlowLayout, false) as TextView
                tagView.text = t.search_word
                return tagView
            }
        }
        // The listener also implements the tab-change interface, but setOnTagClickListener only
        // uses onTagClick.
        mFlowLayout.setOnTagClickListener(object :TabHost.OnTabChangeListener, TagFlowLayout.OnTagClickListener{
            override fun onTabChanged(tabId: String?) {
            }

            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                return false
            }
        })
    }

    override fun setListener() {
        searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // TextUtils.isEmpty is true for null as well as for zero-length text.
                if (TextUtils.isEmpty(searchView.textEx)) {
                    ToastUtils.showShort("请输入关键字")
                } else {
                    KeyboardUtils.hideSoftInput(searchView)
                }
                true
            } else {
                false
            }
        }
    }
}
