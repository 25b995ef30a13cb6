/*
 * Hosts two tabs of activity lists, built from ActivitiesListFragment with type 1 and type 2 in
 * that order; the pager adapter is attached before setupWithViewPager so the tab layout takes its
 * tabs and titles from it.
 */
package com.sylezo.user.ui.home.activities

import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import kotlinx.android.synthetic.main.layout_xtab.*

class ActivitiesActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.layout_xtab

    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    override fun initView() {

        setToolbar("精彩活动")

        mAdapter.addData(ActivitiesListFragment.getInstance(1), "线上活动")
        mAdapter.addData(ActivitiesListFragment.getInstance(2), "线下活动")

        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
    }
}
