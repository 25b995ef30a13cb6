/*
 * Shows class practice in two tabs, each a ClassPracticeFragment built with status 0 or status 1.
 * Both pages go into one pager adapter, and setupWithViewPager makes the tab titles follow the
 * adapter's page titles.
 */
package com.sylezo.user.ui.study_class.class_practice

import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import kotlinx.android.synthetic.main.layout_xtab.*

class ClassPracticeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }

    // The adapter is lazy, so it is built on first use in initView, once the fragment manager
    // exists.
    private val mAdapter: CommonPagerAdapter by lazy {
        CommonPagerAdapter(supportFragmentManager)
    }

    override fun initView() {
        setToolbar("课堂练习")
        mAdapter.addData(ClassPracticeFragment.getInstance(0),"未完成")
        mAdapter.addData(ClassPracticeFragment.getInstance(1),"已完成")
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
    }


}
