/*
 * Builds a landing screen from an ad banner, a two-column grid of small courses and a three-column
 * grid of albums, each filled by its own network request. initView wires the banner, both grids
 * and a pull-to-refresh layout with load-more turned off. initData and each pull fire the same
 * three requests, which run independently and write into their own list or adapter. The refresh
 * indicator is stopped by the course and album callbacks, so it ends when the first of those two
 * succeeds, not after all three.
 */
package com.sylezo.user.ui.treasure

import androidx.recyclerview.widget.GridLayoutManager

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.ImageBannerAdapter
import com.sylezo.user.adapter.study_class.ClassSmallCourseAdapter
import com.sylezo.user.adapter.treasure.AlbumAdapter
import com.sylezo.user.api.CommonApi
import com.sylezo.user.api.VideoApi
import com.sylezo.user.bean.BannerBean
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseFragment
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.widget.GridSpacingItemDecoration
import com.sylezo.user.core.widget.NoScrollRecyclerView
import com.zhpan.bannerview.BannerViewPager

class SelectFragment : BaseFragment() {

    /**
     * Kept as a field so the banner is always refreshed from one list that each ad response clears
     * and refills.
     */
    private val bannerList = arrayListOf<BannerBean>()
    /**
     * Lazy, so each adapter is created once and survives repeated refreshes; initView attaches it
     * and the callbacks only replace its data.
     */
    private val smallAdapter: ClassSmallCourseAdapter by lazy { ClassSmallCourseAdapter() }
    private val albumAdapter: AlbumAdapter by lazy { AlbumAdapter() }

    override fun getLayoutId(): Int = R.layout.fragment_select

    private fun getAdList() {
        launchNet(
            this,
            RetrofitClient.getInstance().create(CommonApi::class.java).getAdvertListAsync(2),
            object :
                NetCallBack<List<BannerBean>>(false) {
                override fun onSuccess(result: List<BannerBean>) {
                    // Clearing before adding makes a refresh replace the ads instead of appending
                    // duplicates.
                    bannerList.clear()
                    bannerList.addAll(result)
                    // The banner is looked up again here and must already have been given its
                    // adapter and created by initBanner before data arrives.
                    requireView().findViewById<BannerViewPager<BannerBean, ImageBannerAdapter.ImageHolder>>(R.id.banner)
                        .refreshData(bannerList)
                }
            },
            scope
        )
    }

    private fun getAlbum() {
        launchNet(
            this,
            RetrofitClient.getInstance().create(VideoApi::class.java).albumCategoryAsync(),
            object :
                NetCallBack<Page<VideoBean>>() {
                override fun onSuccess(result: Page<VideoBean>) {
                    // The album grid holds only the first page returned; this screen never asks
                    // for later pages.
                    albumAdapter.data.clear()
                    albumAdapter.addData(result.data)
                    // Either this callback or the course callback may be the one that stops the
                    // refresh indicator.
                    requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
                }
            },
            scope
        )
    }

    private fun getWeiKe() {
        launchNet(
            this,
            RetrofitClient.getInstance().create(VideoApi::class.java).weikeListAsync(1),
            object :
                NetCallBack<Page<VideoBean>>() {
                // Same replace-then-finish pattern as getAlbum, but for the two-column small
                // course grid.
                override fun onSuccess(result: Page<VideoBean>) {
                    smallAdapter.data.clear()
                    smallAdapter.addData(result.data)
                    requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
                }
            },
            scope
        )
    }

    private fun initBanner() {
        requireView().findViewById<BannerViewPager<BannerBean, ImageBannerAdapter.ImageHolder>>(R.id.banner).apply {
            setAdapter(ImageBannerAdapter())
            // Ties the banner to this fragment's lifecycle rather than the activity's.
            setLifecycleRegistry(this@SelectFragment.lifecycle)
            create()
        }
    }

    override fun initView() {
        initBanner()
        requireView().findViewById<NoScrollRecyclerView>(R.id.smallRecycler).layoutManager =
            GridLayoutManager(mContext, 2)
        requireView().findViewById<NoScrollRecyclerView>(R.id.smallRecycler)
            .addItemDecoration(GridSpacingItemDecoration(2, 12, false))
        requireView().findViewById<NoScrollRecyclerView>(R.id.smallRecycler).adapter = smallAdapter
        requireView().findViewById<NoScrollRecyclerView>(R.id.albumRecycler).layoutManager =
            GridLayoutManager(mContext, 3)
        requireView().findViewById<NoScrollRecyclerView>(R.id.albumRecycler)
            .addItemDecoration(GridSpacingItemDecoration(3, 12, false))
        requireView().findViewById<NoScrollRecyclerView>(R.id.albumRecycler).adapter = albumAdapter

        // Only pull-to-refresh is allowed, since none of the three requests pages.
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableLoadMore(false)
        // Fires all three requests again at once; none waits for another, and the ad request never
        // stops the indicator.
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener {
            getAdList()
            getWeiKe()
            getAlbum()
        }
    }

    override fun initData() {
        getAdList()
        getWeiKe()
        getAlbum()
    }

}
