/*
 * Shows a list of WordBean items whose source depends on the "type" argument; getInstance packs
 * the arguments into a bundle that the lazy properties read. loadData picks the source: a
 * non-empty preset list is shown directly, types above 3 call one of three unpaged endpoints, and
 * any other type makes a paged glossary request with date, time_sort and currentPage. For type 2 a
 * filter header is added whose callbacks change date or time_sort and reload from the first page.
 */
package com.sylezo.user.ui.home.memory

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.word.WordAdapter
import com.sylezo.user.api.WordApi
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.WordBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.widget.TimeFilterView

class WordFragment : BaseListFragment() {
    private val api by lazy { RetrofitClient.getInstance().create(WordApi::class.java) }
    /**
     * Falls back to -1 when no arguments exist, which takes the paged glossary path in loadData.
     */
    private val type: Int by lazy { arguments?.getInt("type") ?: -1 }
    private val review_id: String by lazy { arguments?.getString("review_id") ?: "" }
    private val study_date: String by lazy { arguments?.getString("study_date") ?: "" }
    private val data: ArrayList<WordBean>? by lazy { arguments?.getSerializable("data") as ArrayList<WordBean>? }
    var time_sort = "desc"
    var date = ""
    /**
     * Built lazily, so the filter view is only created when type is 2 and the header is added.
     */
    private val headView: View by lazy {
        TimeFilterView().initView(mContext,
                object : TimeFilterView.FilterCallBack() {
                    override fun onDate(date: String) {
                        this@WordFragment.date = date
                        loadData(true)
                    }

                    // Reset sets time_sort to an empty string, not back to the initial "desc".
                    override fun onReset() {
                        time_sort = ""
                        this@WordFragment.date = ""
                        loadData(true)
                    }

                    override fun onTime(time_filter: String) {
                        this@WordFragment.time_sort = time_filter
                        loadData(true)
                    }

                })
    }

    companion object {
        fun getInstance(type: Int, book_id: Int = 1, study_date: String = "", review_id: String = "", data: ArrayList<WordBean> = arrayListOf()) =
                WordFragment().apply {
                    arguments = bundleOf("type" to type, "book_id" to book_id, "study_date" to study_date, "review_id" to review_id
                            , "data" to data)
                }
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
        // Only type 2 gets the date and time filter header.
        if (type == 2) {
            llContain.addView(headView)
        }
    }

    override fun loadData(refresh: Boolean) {
        if (refresh) currentPage = 1
        // A null or empty preset list falls through to the network; a non-empty one replaces the
        // adapter contents on every call, refresh or not, and reports one page after the delay of
        // 100 passed to uiThread.
        if (data != null && data!!.isNotEmpty()) {
            mAdapter.data.clear()
            mAdapter.addData(data!!)
            uiThread(this@WordFragment, 100) { loadFinished(1) }
            return
        }
        if (type > 3) {
            val deferred = when (type) {
                // The type is shifted down by 3, so 4, 5 and 6 request view_words with 1, 2 and 3.
                4, 5, 6 -> api.view_wordsAsync(type - 3)
                // Type 7 loads by study_date; every type above 7 loads by review_id.
                7 -> api.reviewWordListAsync(study_date)
                else -> api.reviewRecordWordAsync(review_id)
            }
            launchNet(this@WordFragment, deferred, object : NetCallBack<List<WordBean>>() {
                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }

                override fun onSuccess(result: List<WordBean>) {
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result)
                    // These endpoints return a plain list, so a last page of 1 is reported.
                    loadFinished(1)
                }
            }, scope)
        } else {
            // Covers type 3 and below, including the -1 fallback.
            launchNet(this@WordFragment, api.myGlossaryAsync(type, date, time_sort, currentPage), object : NetCallBack<Page<WordBean>>() {
                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }

                override fun onSuccess(result: Page<WordBean>) {
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(result.data)
                    // last_page from the response tells the base list whether more pages can load.
                    loadFinished(result.last_page)
                }
            }, scope)
        }
    }

    override val mAdapter: WordAdapter = WordAdapter()

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)
}
