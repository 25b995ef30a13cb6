package com.sylezo.user.core.base

import android.graphics.Color
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sylezo.user.core.R
import com.sylezo.user.core.widget.GridSpacingItemDecoration

/**
 * A paged list (layout_base_list): pull to refresh loads page 1 again, scrolling to the end loads
 * the next page, and an empty list shows the empty state.
 */
abstract class BaseListActivity : BaseActivity() {

    abstract val mAdapter: BaseQuickAdapter<*, BaseViewHolder>

    open var openloadMore = true

    var currentPage = 1

    val recyclerView: RecyclerView
        get() = findViewById(R.id.recyclerView)

    val smartRefreshView: SmartRefreshLayout
        get() = findViewById(R.id.smartRefreshView)

    /** The header above the list. */
    val llContain: LinearLayout
        get() = findViewById(R.id.llContain)

    /** The footer under the list. */
    val llFooter: LinearLayout
        get() = findViewById(R.id.llFooter)

    abstract fun layoutManager(): RecyclerView.LayoutManager

    abstract fun loadData(refresh: Boolean)

    override fun getLayoutId(): Any = R.layout.layout_base_list

    override fun initView() {
        initViewAfterView()
    }

    open fun initViewAfterView() {
        recyclerView.layoutManager = layoutManager()
        recyclerView.adapter = mAdapter
        smartRefreshView.setEnableLoadMore(openloadMore)
        smartRefreshView.setOnRefreshListener {
            currentPage = 1
            smartRefreshView.resetNoMoreData()
            loadData(true)
        }
        smartRefreshView.setOnLoadMoreListener {
            currentPage++
            loadData(false)
        }
        registerLoadingLoadsir(smartRefreshView)
    }

    override fun initData() {
        currentPage = 1
        loadData(true)
    }

    /** Ends the refresh or load-more; no more pages once [totalPage] is reached. */
    fun loadFinished(totalPage: Int) {
        if (mAdapter.data.isEmpty()) showEmpty() else showSuccess()
        smartRefreshView.finishRefresh()
        if (currentPage >= totalPage) smartRefreshView.finishLoadMoreWithNoMoreData()
        else smartRefreshView.finishLoadMore()
    }

    /** Gaps of 12dp between and around the cells. */
    fun set12ItemDecoration(spanCount: Int = 1) {
        recyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, 12, true))
    }

    fun setGrayBackground() {
        pageView.setBackgroundColor(Color.parseColor("#F5F5F5"))
    }
}
