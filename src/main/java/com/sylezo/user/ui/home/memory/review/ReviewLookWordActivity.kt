/*
 * Hosts WordFragment pages in a ViewPager with a tab layout, choosing the pages from the "type"
 * extra. Type 1 adds three tabs for fragment types 4, 5 and 6 and shows the tab bar. Type 2 adds
 * one page of type 7 filtered by study date, and type 3 adds one page of type 8 for a review id;
 * both hide the tab bar. start() puts the extras that the lazy fields read.
 */
package com.sylezo.user.ui.home.memory.review

import android.content.Context
import android.content.Intent

import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import com.sylezo.user.ui.home.memory.WordFragment
import kotlinx.android.synthetic.main.layout_xtab.*

class ReviewLookWordActivity : BaseActivity() {

    // Falls back to 1 when the extra is absent, as when ReviewWordActivity opens this screen
    // without extras.
    private val type: Int by lazy {
        intent.getIntExtra("type",1)
    }

    // Used only for type 2; review_id below is used only for type 3.
    private val date by lazy {
        intent.getStringExtra("date")
    }
    private val review_id by lazy {
        intent.getStringExtra("review_id")
    }
    private val mAdapter: CommonPagerAdapter by lazy {
        CommonPagerAdapter(supportFragmentManager)
    }

    override fun initView() {
        setToolbar("查看单词")

        // Any other type adds no page and leaves the tab bar's visibility as the layout set it.
        if (type == 1) {
            mAdapter.addData(WordFragment.getInstance(4), "全部单词")
            mAdapter.addData(WordFragment.getInstance(5), "未复习")
            mAdapter.addData(WordFragment.getInstance(6), "已复习")
            visible(xTabLayout)
        } else if(type==2){
            mAdapter.addData(
                WordFragment.getInstance(7, study_date = date),
                "时间复习-查看单词"
            )
            gone(xTabLayout)
        }else if(type==3){
            mAdapter.addData(
                WordFragment.getInstance(8, review_id = review_id),
                "复习记录查看单词"
            )
            gone(xTabLayout)
        }


        mViewPager.adapter = mAdapter

        xTabLayout.setupWithViewPager(mViewPager)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }


    companion object {
        /**
         * date and review_id default to empty strings, so every extra is always put even when that
         * type does not use it.
         */
        fun start(context: Context, type: Int, date: String = "", review_id: String = "") {
            val intent = Intent(context, ReviewLookWordActivity::class.java)
            intent.putExtra("type",type)
            intent.putExtra("date", date)
            intent.putExtra("review_id", review_id)
            context.startActivity(intent)
        }
    }
}
