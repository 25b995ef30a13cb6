/*
 * Builds a tabbed screen of two HomeworkFragment pages, created with status 0 and status 1, placed
 * in a ViewPager whose tabs are linked to xTabLayout under a fixed toolbar title.
 */
package com.sylezo.user.ui.study_class.homework

import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import kotlinx.android.synthetic.main.layout_xtab.*

class HomeworkActivity : BaseActivity() {
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    override fun initView() {
        setToolbar("课后作业")
        mAdapter.addData(HomeworkFragment.getInstance(0), "未完成")
        mAdapter.addData(HomeworkFragment.getInstance(1), "已完成")
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }
}
