/*
 * Lists the user's phone-change submissions. Each loadData call fetches the whole record list from
 * UserApi and replaces what the adapter holds. The gray background and toolbar are set up after
 * the view is built.
 */
package com.sylezo.user.ui.login

import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.mine.ChangePhoneHistoryAdapter
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.ChangePhoneRecordsBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet

class ChangePhoneHistoryActivity : BaseListActivity() {
    override val mAdapter = ChangePhoneHistoryAdapter()
    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        setToolbar("提交记录")

    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    /**
     * The refresh flag is never read, so a refresh and every later load make the same full
     * request.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(RetrofitClient.getInstance().create(UserApi::class.java).changeMobileRecordAsync(),
                object : NetCallBack<List<ChangePhoneRecordsBean>>(false) {
                    override fun onError(e: RequestException) {
                        super.onError(e)
                        // Runs the base error handling first, then switches the list to its empty
                        // state.
                        showEmpty()
                    }

                    override fun onSuccess(result: List<ChangePhoneRecordsBean>) {
                        // Clearing before addData stops a repeated load from duplicating rows. An
                        // empty result leaves the adapter with no rows.
                        mAdapter.data.clear()
                        mAdapter.addData(result)
                        loadFinished(0)

                    }
                }, scope)
    }
}
