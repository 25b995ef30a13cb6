/*
 * Shows a paged two-column grid of small courses from weikeListAsync, using the same
 * BaseListFragment flow as the album list. The base class supplies currentPage, loadData fetches
 * that page, and loadFinished receives the server's last page. A refresh clears the adapter before
 * adding, while other loads append.
 */
package com.sylezo.user.ui.treasure

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.study_class.ClassSmallCourseAdapter
import com.sylezo.user.api.VideoApi
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.extension.launchNet

class SmallCourseFragment : BaseListFragment() {
    companion object {
        /**
         * Puts type into the fragment's arguments under the "type" key.
         */
        fun getInstance(type: Int): SmallCourseFragment {
            val fragment = SmallCourseFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }
    }

    /**
     * Reads the argument once on first access, falling back to 1 when there are no arguments or
     * the key is absent.
     */
    private val type: Int by lazy {
        arguments?.getInt("type", 1) ?: 1
    }
    override val mAdapter = ClassSmallCourseAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        // Passes 2, matching the two columns that layoutManager returns.
        set12ItemDecoration(2)
        smartRefreshView.setBackgroundColor(ColorUtils.getColor(R.color.bg_color))
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            this,
            RetrofitClient.getInstance().create(VideoApi::class.java).weikeListAsync(-1, currentPage),
            object :
                NetCallBack<Page<VideoBean>>() {
                override fun onSuccess(result: Page<VideoBean>) {
                    // Clearing only on refresh lets later pages accumulate below earlier ones.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    // Hands the server's last_page to the base class after the items are added.
                    loadFinished(result.last_page)
                }
            },
            scope
        )
    }


    override fun layoutManager(): GridLayoutManager {
        return GridLayoutManager(activity, 2)
    }


}
