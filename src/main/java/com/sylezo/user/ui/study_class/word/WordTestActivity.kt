/*
 * Shows a tabbed pager of two WordTestFragment pages under a word-test toolbar, with tab titles
 * taken from the labels given to addData.
 */
package com.sylezo.user.ui.study_class.word

import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import kotlinx.android.synthetic.main.layout_xtab.*

class WordTestActivity : BaseActivity() {
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    override fun getLayoutId() = R.layout.layout_xtab

    override fun initView() {
        setToolbar("单词测试")
        // Indexes 0 and 1 become each fragment's status argument, and the order of the addData
        // calls sets the tab order.
        mAdapter.addData(WordTestFragment.getInstance(0), "未完成")
        mAdapter.addData(WordTestFragment.getInstance(1), "已完成")
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)

    }

}
