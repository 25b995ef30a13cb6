/*
 * Shows the exam center screen. It puts two TestCenterFragment pages, built with type 1 and type
 * 2, into a view pager whose tabs take the titles added with each page.
 */
package com.sylezo.user.ui.study_class.test_center

import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import kotlinx.android.synthetic.main.layout_xtab.*

/**
 * 考试中心
 */
class TestCenterActivity : BaseActivity() {
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    override fun initView() {
        setToolbar("考试中心")
        mAdapter.addData(TestCenterFragment.getInstance(1), "已完成")
        mAdapter.addData(TestCenterFragment.getInstance(2), "未完成")
        mViewPager.adapter = mAdapter
        // Runs after the adapter is set so the tab layout can build one tab for each added page.
        xTabLayout.setupWithViewPager(mViewPager)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }
}
