/*
 * Builds the discover tab: a five-column grid of practice entries, an ad banner filled from
 * CommonApi.getAdvertListAsync(3), and a vertical list filled from DiscoverApi.baobanAsync().
 * initView sets up the grid, the banner and the list, and makes pull-to-refresh call initData.
 * initData starts both requests again. Each success callback replaces the earlier contents:
 * bannerList for the banner and mAdapter's data for the list. Taps on grid items are routed by the
 * item's title text, either to DiscoverActivity with an AppConfig exam constant or to
 * ExamSprintActivity.
 */
package com.sylezo.user.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.ImageBannerAdapter
import com.sylezo.user.adapter.discover.DiscoverAdapter
import com.sylezo.user.adapter.mine.NavAdapter
import com.sylezo.user.api.CommonApi
import com.sylezo.user.api.DiscoverApi
import com.sylezo.user.bean.BannerBean
import com.sylezo.user.bean.BaoBanBean
import com.sylezo.user.bean.MineBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseFragment
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.widget.GridSpacingItemDecoration
import com.sylezo.user.ui.discover.DiscoverActivity
import com.sylezo.user.ui.discover.DiscoverStudySettingActivity
import com.sylezo.user.ui.discover.ExamSprintActivity
import kotlinx.android.synthetic.main.fragment_discover.*
import kotlinx.android.synthetic.main.fragment_discover.view.*
import org.jetbrains.anko.support.v4.startActivity

/**
 *@description: 发现
 */
class DiscoverFragment : BaseFragment() {
    /**
     * Backing list for the banner; it is cleared and refilled on each successful ad response, so
     * repeated refreshes do not stack old ads.
     */
    private val bannerList = ArrayList<BannerBean>()
    private val navAdapter: NavAdapter = NavAdapter()
    /**
     * Holds the BaoBanBean rows; getData empties its data before adding each new result.
     */
    private val mAdapter: DiscoverAdapter = DiscoverAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_discover
    }

    /**
     * initNav and initBanner call requireView(), so this relies on the fragment's view already
     * existing when initView runs.
     */
    override fun initView() {
        StatusBarUtil.setPaddingSmart(mContext, head_view)
        initNav()
        initBanner()

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 15, false))
        recyclerView.adapter = mAdapter

        // Only pull-down refresh is enabled; the list comes from one request with no paging.
        mSmartRefreshLayout.setEnableLoadMore(false)
        // A refresh repeats the same two requests as the first load.
        mSmartRefreshLayout.setOnRefreshListener {
            initData()
        }
    }

    override fun initData() {
        getAdList()
        getData()
    }

    override fun setListener() {
        tv_setting.setOnClickListener {
            startActivity<DiscoverStudySettingActivity>()
        }
        // The match is on the title string, so these texts must equal the ones added in initNav
        // exactly; a title with no branch does nothing.
        navAdapter.setOnItemClickListener { _, _, position ->
            when (navAdapter.data[position].title) {
                "听力练习" -> {
                    DiscoverActivity.start(mContext, AppConfig.EXAM_TLLX)
                }
                "同步练习" -> {
                    DiscoverActivity.start(mContext, AppConfig.EXAM_TBLX)
                }
                "专项练习" -> {
                    DiscoverActivity.start(mContext, AppConfig.EXAM_ZXLX)
                }
                "单词练习" -> {
                    DiscoverActivity.start(mContext, AppConfig.EXAM_DCLX)
                }
                "高考冲刺" -> {
                    ExamSprintActivity.start(mContext)
                }
            }
        }
    }

    /**
     * 获取广告
     */
    private fun getAdList() {
        launchNet(this,
            RetrofitClient.getInstance().create(CommonApi::class.java).getAdvertListAsync(3),
            object : NetCallBack<List<BannerBean>>(false) {
                override fun onSuccess(result: List<BannerBean>) {
                    // Clearing before adding makes the result replace the old ads rather than
                    // append to them; for example, 3 ads loaded twice still leave 3.
                    bannerList.clear()
                    bannerList.addAll(result)
                    requireView().banner.b(bannerList)
                }
            }, scope)
    }

    /**
     * 获取数据
     */
    private fun getData() {
        launchNet(this,
            RetrofitClient.getInstance().create(DiscoverApi::class.java).baobanAsync(),
            object : NetCallBack<List<BaoBanBean>>() {
                override fun onSuccess(result: List<BaoBanBean>) {
                    // Old rows are dropped before the new ones are added, and the refresh
                    // indicator is finished once the list data has arrived.
                    mAdapter.data.clear()
                    requireView().mSmartRefreshLayout.finishRefresh()
                    mAdapter.addData(result)
                }
            }, scope)
    }

    /**
     * 初始化Banner
     */
    private fun initBanner() {
        requireView().banner.a(ImageBannerAdapter())
        requireView().banner.a(lifecycle)
        requireView().banner.a()
    }

    // 功能入口
    private fun initNav() {
        // Five columns, so the four entries added below fit in one row.
        requireView().navRecycler.layoutManager = GridLayoutManager(activity, 5)
        requireView().navRecycler.adapter = navAdapter
        // type is set before any item is added; what it changes happens inside NavAdapter.
        navAdapter.type = "discover"
        navAdapter.apply {
            addData(MineBean(R.mipmap.ic_tllx, "听力练习"))
            addData(MineBean(R.mipmap.ic_tblx, "同步练习"))
            addData(MineBean(R.mipmap.ic_zxlx, "专项练习"))
            addData(MineBean(R.mipmap.ic_gkcc, "高考冲刺"))
        }
    }
}
