/*
 * Sets up four titled tabs: video, audio, courseware and images. Each tab is a ResourseFragment
 * created with its own type code and no preset list, so each tab loads its items from the server.
 */
package com.sylezo.user.ui.study_class.class_resources

import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import kotlinx.android.synthetic.main.layout_xtab.*

/**
 * 班级资源
 */
class ClassResourcesActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }

    override fun initView() {
        setToolbar("班级资源")
        mAdapter.addData(ResourseFragment.getInstance(2), "视频")
        mAdapter.addData(ResourseFragment.getInstance(4), "音频")
        mAdapter.addData(ResourseFragment.getInstance(3), "课件")
        mAdapter.addData(ResourseFragment.getInstance(1), "图片")
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
    }

    // Built lazily on first use in initView, with the activity's fragment manager.
    private val mAdapter by  lazy {
        CommonPagerAdapter(supportFragmentManager)
    }

}
