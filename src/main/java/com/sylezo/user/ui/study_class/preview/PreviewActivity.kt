/*
 * Builds a tabbed screen of two PreviewFragment pages, created with status 0 and status 1, placed
 * in a ViewPager whose tabs are linked to xTabLayout under a fixed toolbar title.
 */
package com.sylezo.user.ui.study_class.preview

import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import kotlinx.android.synthetic.main.layout_xtab.*

class PreviewActivity : BaseActivity() {
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    override fun initView() {
        setToolbar("预习任务")
        mAdapter.addData(PreviewFragment.getInstance(0), "未完成")
        mAdapter.addData(PreviewFragment.getInstance(1), "已完成")
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }
}
