/*
 * Runs the list setup on creation: initView builds the list and its load states, then initData
 * loads page 1; subclasses supply mAdapter, layoutManager() and loadData.
 */
package com.sylezo.user.core.base

import android.graphics.Color
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sylezo.user.core.R

/** A paged list screen (layout_base_list), paged as PagedList says. */
abstract class BaseListActivity : BaseActivity(), PagedList {

    override var openloadMore = true

    override var currentPage = 1

    override val recyclerView: RecyclerView
        get() = findViewById(R.id.recyclerView)

    override val smartRefreshView: SmartRefreshLayout
        get() = findViewById(R.id.smartRefreshView)

    /** The header above the list. */
    val llContain: LinearLayout
        get() = findViewById(R.id.llContain)

    /** The footer under the list. */
    val llFooter: LinearLayout
        get() = findViewById(R.id.llFooter)

    override fun getLayoutId(): Any = R.layout.layout_base_list

    override fun initView() {
        initViewAfterView()
    }

    open fun initViewAfterView() {
        initList()
        // Registered after initList so the states wrap smartRefreshView; a click on an error state
        // calls initData again, restarting at page 1.
        registerLoadingLoadsir(smartRefreshView)
    }

    override fun initData() {
        // Reset first, since a reload can come after load-more has raised currentPage.
        currentPage = 1
        loadData(true)
    }

    fun setGrayBackground() {
        pageView.setBackgroundColor(Color.parseColor("#F5F5F5"))
    }
}
