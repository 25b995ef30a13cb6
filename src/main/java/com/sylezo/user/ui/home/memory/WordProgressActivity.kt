/*
 * Hosts four WordFragment tabs for one book, passing types 1 to 4 and the book_id from the Intent,
 * and binds them to a tab layout through a pager.
 */
package com.sylezo.user.ui.home.memory

import android.app.Activity
import android.content.Intent
import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import kotlinx.android.synthetic.main.layout_xtab.*

class WordProgressActivity : BaseActivity() {
    // Defaults to 1 when the extra is absent.
    private val book_id: Int by lazy { intent.getIntExtra("book_id", 1) }
    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    companion object {
        fun start(context: Activity, book_id: Int) {
            val intent = Intent(context, WordProgressActivity::class.java)
            intent.putExtra("book_id", book_id)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_xtab

    override fun initView() {
        setToolbar("我的词表")
        mAdapter.addData(WordFragment.getInstance(1, book_id), "今日任务")
        mAdapter.addData(WordFragment.getInstance(2, book_id), "已学单词")
        mAdapter.addData(WordFragment.getInstance(3, book_id), "未学单词")
        // Type 4 makes that fragment call view_words with 1.
        mAdapter.addData(WordFragment.getInstance(4, book_id), "掌握单词")
        mViewPager.adapter = mAdapter
        // Runs after the adapter is set so the tabs are built from its pages.
        xTabLayout.setupWithViewPager(mViewPager)
    }
}
