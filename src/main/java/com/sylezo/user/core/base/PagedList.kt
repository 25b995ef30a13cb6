package com.sylezo.user.core.base

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sylezo.user.core.widget.GridSpacingItemDecoration

/**
 * The paging of layout_base_list, for BaseListActivity and BaseListFragment: pull to refresh loads
 * page 1 again, scrolling to the end loads the next page, and an empty list shows the empty state.
 */
interface PagedList {

    val mAdapter: BaseQuickAdapter<*, BaseViewHolder>

    val openloadMore: Boolean

    var currentPage: Int

    val recyclerView: RecyclerView

    val smartRefreshView: SmartRefreshLayout

    fun layoutManager(): RecyclerView.LayoutManager

    fun loadData(refresh: Boolean)

    fun showEmpty()

    fun showSuccess()

    /** Gives the list its layout and adapter, and pages it on refresh and load-more. */
    fun initList() {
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
}
