/*
 * Builds a treasure screen whose ViewPager holds three tabbed child fragments under a scrollable
 * tab strip, plus a button that opens the video view history. Tab order and titles come from the
 * order of addData calls.
 */
package com.sylezo.user.ui

import com.androidkun.xtablayout.XTabLayout
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.sylezo.user.R
import com.sylezo.user.core.base.BaseFragment
import com.sylezo.user.core.base.CommonPagerAdapter
import com.sylezo.user.ui.treasure.AlbumFragment
import com.sylezo.user.ui.treasure.SelectFragment
import com.sylezo.user.ui.treasure.SmallCourseFragment
import com.sylezo.user.ui.treasure.VideoViewHistoryActivity
import kotlinx.android.synthetic.main.fragment_treasure.*
import org.jetbrains.anko.startActivity

class TreasureFragment: BaseFragment() {

    /**
     * Lazy, so childFragmentManager is read only when initView first uses the adapter, after the
     * fragment is attached.
     */
    private val mAdapter: CommonPagerAdapter by lazy {
        CommonPagerAdapter(childFragmentManager)
    }


    override fun initView() {

        StatusBarUtil.setPaddingSmart(mContext, ll_top)

        mAdapter.addData(SelectFragment(), "精选")

        // The small-course and album pages are both created through getInstance with 1.
        mAdapter.addData(SmallCourseFragment.getInstance(1), "微课")

        mAdapter.addData(AlbumFragment.getInstance(1), "专辑")

        mViewPager.adapter = mAdapter

        // The adapter must be set on mViewPager before this call, because the tabs are built from
        // the pager.
        xTabLayout.setupWithViewPager(mViewPager)

        xTabLayout.tabMode = XTabLayout.MODE_SCROLLABLE

        img_history.setOnClickListener {
            requireActivity().startActivity<VideoViewHistoryActivity>()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_treasure
    }
}
