/*
 * Shows the wrong-question book as a paged list. loadData asks the class API for the page held in
 * the inherited currentPage and runs the request through launchNet on the activity's scope. On
 * success it appends the page's rows to the adapter, clearing them first on a refresh, and reports
 * the server's last_page. On failure it shows the empty state.
 */
package com.sylezo.user.ui.study_class.error_book

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.study_class.ErrorBookAdapter
import com.sylezo.user.api.ClassApi
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.WrongBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet

class ErrorBookActivity : BaseListActivity() {

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("错题本")
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.getInstance().create(ClassApi::class.java)
                .wrongBookAsync(currentPage),
            object : NetCallBack<Page<WrongBean>>() {
                override fun onSuccess(result: Page<WrongBean>) {
                    // Clear only on refresh, so later pages add below earlier ones; without this,
                    // a pull-to-refresh would repeat the rows.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    // Hands on the server's last_page, where the other lists in this package pass
                    // a fixed 1.
                    loadFinished(result.last_page)
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    // Runs after the base error handling, so the empty state appears even when
                    // rows from earlier pages are already in the adapter.
                    showEmpty()
                }
            },
            scope = scope
        )
    }

    override val mAdapter: ErrorBookAdapter = ErrorBookAdapter()

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)
}
