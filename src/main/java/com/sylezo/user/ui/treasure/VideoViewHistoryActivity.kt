/*
 * Lists the user's video viewing records one per row, paging through viewRecordAsync with
 * currentPage from BaseListActivity. Each response clears the adapter first when refresh is true
 * and otherwise appends. It then reports last_page back through loadFinished.
 */
package com.sylezo.user.ui.treasure

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.video.VideoViewAdapter
import com.sylezo.user.api.VideoApi
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet

class VideoViewHistoryActivity : BaseListActivity() {

    override val mAdapter = VideoViewAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        // Sets the toolbar title for this screen.
        setToolbar("观看记录")
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            this,
            RetrofitClient.getInstance().create(VideoApi::class.java).viewRecordAsync(currentPage),
            object :
                NetCallBack<Page<VideoBean>>() {
                override fun onSuccess(result: Page<VideoBean>) {
                    // Clearing only on refresh keeps earlier pages on screen while more are
                    // loaded.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    loadFinished(result.last_page)
                }
            },
            scope
        )
    }


    /**
     * A single-column vertical list, unlike the grid fragments.
     */
    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }


}
