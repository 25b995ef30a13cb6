/*
 * Shows a tabbed pager of StudyFragment pages for the logged-in user's current learning chapter,
 * with the toolbar title and fragment type chosen by the "type" extra. initView sets the title,
 * binds the adapter to the pager and tab layout, and for type 1 adds a toolbar action that opens
 * StudyRecordActivity. initData fills the book and chapter labels and requests the chapter's
 * lessons, adding one tab per returned BookBean; without a logged-in user it shows a toast and
 * closes.
 */
package com.sylezo.user.ui.home.study

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.BookApi
import com.sylezo.user.bean.BookBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import com.sylezo.user.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_study.*
import org.jetbrains.anko.startActivity

class StudyActivity : BaseActivity() {
    companion object {
        fun start(context: Context, type: Int) {
            val intent = Intent(context, StudyActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Defaults to 0 when the extra is missing, which selects the else branch of the title.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    override fun initData() {
        if (AppConfig.USER != null) {
            findViewById<TextView>(R.id.tv_book).text = AppConfig.USER!!.learning_book_name
            findViewById<TextView>(R.id.tv_chapter).text = AppConfig.USER!!.learning_chapter_name
            // Lessons are fetched by the user's learning_chapter_id within the activity's scope.
            launchNet(RetrofitClient.getInstance().create(BookApi::class.java).getBookLessonAsync(AppConfig.USER!!.learning_chapter_id), object : NetCallBack<List<BookBean>>() {
                override fun onSuccess(result: List<BookBean>) {
                    // Each lesson adds a fragment built from type, its id and is_related, titled
                    // by its name; an empty list leaves no tabs.
                    result.forEach {
                        mAdapter.addData(StudyFragment.getInstance(type, it.id, it.is_related), it.name)
                    }
                    // Required so the already-bound pager and tab layout pick up the pages added
                    // above.
                    mAdapter.notifyDataSetChanged()
                }

            }, scope)
        } else {
            ToastUtils.showShort("请先登录")
            finish()
        }
    }

    override fun initView() {
        // Type 1 and 2 have their own titles; every other value, including 0, uses the third.
        setToolbar(when (type) {
            1 -> "单词学练"
            2 -> "语法精讲"
            else -> "配套习题"
        })
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        // scrollable tabs
        xTabLayout.tabMode = XTabLayout.MODE_SCROLLABLE
        // Only type 1 gets the practice-record action on the right of the toolbar.
        if (type == 1) {
            toolbarRight.run {
                text = "练习记录"
                setOnClickListener { startActivity<StudyRecordActivity>() }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study
    }
}
