/*
 * Shows a paged list of withdrawal records for one cash type, using the paging in
 * BaseListActivity. The type comes from the intent extra that start() sets. loadData requests page
 * currentPage with that type and puts the rows into the adapter. It then hands last_page to the
 * base class. Tapping a child view inside a row opens that record's reason in a dialog the user
 * cannot cancel.
 */
package com.sylezo.user.ui.mine.wallet

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.mine.WithdrawalHistoryAdapter
import com.sylezo.user.api.WalletApi
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.WithdrawalRecordsBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils

class WithdrawalHistoryActivity : BaseListActivity() {
    /**
     * The type is read lazily, so the intent is only touched once it is needed. If the extra is
     * missing, it falls back to 2.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 2) }
    override val mAdapter = WithdrawalHistoryAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("提现记录")
    }

    override fun loadData(refresh: Boolean) {
        val api = RetrofitClient.getInstance().create(WalletApi::class.java)
        launchNet(api.withdrawRecordsAsync(cash_type = type, page = currentPage), object : NetCallBack<Page<WithdrawalRecordsBean>>() {
            override fun onSuccess(result: Page<WithdrawalRecordsBean>) {
                // A refresh clears the old rows first, so page 1 replaces the list. Otherwise each
                // new page is added after the rows already loaded.
                if (refresh) mAdapter.data.clear()
                mAdapter.addData(result.data)
                // The last_page from the response goes to the base class only after the rows are
                // added.
                loadFinished(result.last_page)
            }
        }, scope)
    }

    override fun setListener() {
        // position indexes mAdapter.data, so it must match the rows as the adapter shows them.
        mAdapter.setOnItemChildClickListener { _, _, position -> showRefuseReason(mAdapter.data[position].reason) }
    }

    private fun showRefuseReason(reason: String) {
        BaseUtils.confirmDialog(activity, reason, title = "拒绝原因", cancelable = false)
    }


    override fun layoutManager() = LinearLayoutManager(activity)

    companion object {
        fun start(context: Context, type: Int) {
            val intent = Intent(context, WithdrawalHistoryActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
