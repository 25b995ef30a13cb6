/*
 * Shows a paged, three-column grid of albums fetched from VideoApi. The BaseListFragment parent
 * drives paging: it supplies currentPage, calls loadData, and receives the end signal through
 * loadFinished. Each response either replaces or extends the adapter's items, depending on the
 * refresh flag.
 */
package com.sylezo.user.ui.treasure

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ColorUtils
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.treasure.AlbumAdapter
import com.sylezo.user.api.VideoApi
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.extension.launchNet

class AlbumFragment : BaseListFragment() {
    companion object {
        /**
         * Builds the fragment with type stored in its arguments under the "type" key.
         */
        fun getInstance(type: Int): AlbumFragment {
            val fragment = AlbumFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }
    }

    override val mAdapter = AlbumAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        // Passes 3, the same column count that layoutManager returns, so change both together.
        set12ItemDecoration(3)
        smartRefreshView.setBackgroundColor(ColorUtils.getColor(R.color.bg_color))
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            this,
            RetrofitClient.getInstance().create(VideoApi::class.java).albumCategoryAsync(-1, currentPage),
            object :
                NetCallBack<Page<VideoBean>>() {
                override fun onSuccess(result: Page<VideoBean>) {
                    // On refresh the old items are cleared first, so the fetched page replaces the
                    // list; otherwise it is appended after the items already shown.
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    // Reports the server's last_page to the base class only after the new items
                    // are in the adapter.
                    loadFinished(result.last_page)
                }
            },
            scope
        )
    }


    override fun layoutManager(): GridLayoutManager {
        return GridLayoutManager(activity, 3)
    }


}
