/*
 * Shows a finance-log list screen on the shared list base class. Each load adds four empty-string
 * rows to the adapter without any network request, then passes 0 to loadFinished.
 */
package com.sylezo.user.ui.mine.wallet

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.adapter.mine.CashLogAdapter
import com.sylezo.user.core.base.BaseListActivity

class CashLogActivity : BaseListActivity() {

    override val mAdapter = CashLogAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("财务日志")
    }

    override fun loadData(refresh: Boolean) {
        mAdapter.addData("")
        mAdapter.addData("")
        mAdapter.addData("")
        mAdapter.addData("")
        loadFinished(0)
    }

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)


}
