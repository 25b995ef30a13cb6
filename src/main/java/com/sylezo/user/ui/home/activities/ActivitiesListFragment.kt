/*
 * Lists the activities of one type for a tab in ActivitiesActivity. The base list fragment calls
 * loadData, which fetches the list for that type and hands it to the adapter.
 */
package com.sylezo.user.ui.home.activities

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.activities.ActivitiesAdapter
import com.sylezo.user.api.ActivitiesApi
import com.sylezo.user.bean.ActivitieBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.extension.launchNet

class ActivitiesListFragment : BaseListFragment() {

    companion object {
        fun getInstance(type: Int): ActivitiesListFragment {
            val fragment = ActivitiesListFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }
    }

    /**
     * Type 1 is used when there are no arguments or no type key.
     */
    private val type by lazy { arguments?.getInt("type", 1) ?: 1 }

    override val mAdapter = ActivitiesAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        // The request is sent with the type alone and carries no page value.
        launchNet(
            this,
            RetrofitClient.getInstance().create(ActivitiesApi::class.java)
                .activityListAsync(type),
            object : NetCallBack<List<ActivitieBean>>(false) {
                override fun onSuccess(result: List<ActivitieBean>) {
                    // On refresh the old rows are cleared before the response is added; otherwise
                    // the response is appended to what is already shown.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    loadFinished(1)
                }
            }, scope
        )
    }


    override fun layoutManager() = LinearLayoutManager(activity)
}
