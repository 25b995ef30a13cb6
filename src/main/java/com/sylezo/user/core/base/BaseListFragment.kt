/*
 * The fragment twin of BaseListActivity: views are found in rootView, initList runs before the
 * load states are registered, and initData restarts paging at page 1.
 */
package com.sylezo.user.core.base

import android.graphics.Color
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sylezo.user.core.R

/** A paged list tab (layout_base_list), paged as PagedList says. */
abstract class BaseListFragment : BaseFragment(), PagedList {

    override var openloadMore = true

    override var currentPage = 1

    override val recyclerView: RecyclerView
        get() = rootView.findViewById(R.id.recyclerView)

    override val smartRefreshView: SmartRefreshLayout
        get() = rootView.findViewById(R.id.smartRefreshView)

    /** The header above the list. */
    val llContain: LinearLayout
        get() = rootView.findViewById(R.id.llContain)

    /**
     * layout_base_list must hold recyclerView, smartRefreshView and llContain, as the getters look
     * them up by id.
     */
    override fun getLayoutId(): Int = R.layout.layout_base_list

    override fun initView() {
        initViewAfterView()
    }

    open fun initViewAfterView() {
        initList()
        // Shows loading at once over smartRefreshView; a click on an error state runs initData
        // again.
        registerLoadingLoadsir(smartRefreshView)
    }

    override fun initData() {
        currentPage = 1
        loadData(true)
    }

    fun setGrayBackground() {
        rootView.setBackgroundColor(Color.parseColor("#F5F5F5"))
    }
}
