/*
 * Lists class resources of one type. They come from a list passed in the arguments or, when that
 * list is null or empty, from a paged server request. Both paths fill ResourseAdapter and then
 * give the last page number to loadFinished.
 */
package com.sylezo.user.ui.study_class.class_resources

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.study_class.ResourseAdapter
import com.sylezo.user.api.ClassApi
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.ResourseBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.extension.uiThread

class ResourseFragment : BaseListFragment() {

    private val type: Int by lazy { arguments?.getInt("type", 1) ?: 1 }
    /**
     * Null when no "data" argument was stored. getInstance stores an empty list by default, which
     * also leads to the server request.
     */
    private val data by lazy { arguments?.getSerializable("data") as ArrayList<ResourseBean>? }
    private val api: ClassApi by lazy { RetrofitClient.getInstance().create(ClassApi::class.java) }

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        if (data != null && data!!.isNotEmpty()) {
            // Set only on this path; the server path leaves the adapter's type as it is.
            mAdapter.setType(-1)
            if (refresh) {
                mAdapter.data.clear()
            }
            mAdapter.addData(data!!)
            // The preset list is shown whole, so 1 is given as the last page.
            uiThread(delayTime = 100) {
                loadFinished(1)
            }
        } else {
            // Requests page currentPage of resources for AppConfig.CLASS_ID and this type; the
            // reply arrives in the callback within scope.
            launchNet(
                api.resourseLisAsync(currentPage, AppConfig.CLASS_ID, type, -1),
                object : NetCallBack<Page<ResourseBean>>() {
                    override fun onSuccess(result: Page<ResourseBean>) {
                        if (refresh) {
                            // Clearing only after the reply arrives keeps the old items on screen
                            // while a refresh is pending.
                            mAdapter.data.clear()
                        }
                        mAdapter.addData(result.data)
                        loadFinished(result.last_page)
                    }

                    override fun onError(e: RequestException) {
                        super.onError(e)
                        showEmpty()
                    }
                },
                scope)
        }

    }

    override val mAdapter = ResourseAdapter()


    override fun layoutManager() = LinearLayoutManager(activity)

    companion object {
        fun getInstance(type: Int, list: ArrayList<ResourseBean>? = arrayListOf()): ResourseFragment {
            val fragment =
                ResourseFragment()
            fragment.arguments = bundleOf(
                "type" to type,
                "data" to list
            )
            return fragment
        }
    }

}
