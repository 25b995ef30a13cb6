/*
 * Shows a paged message list whose source is picked by the Int "type" extra that start() puts on
 * the intent. That one value sets both the toolbar title and the CommonApi call in loadData, so
 * the two always match. Type 1, which is also the default when the extra is missing, loads the
 * personal message list. Any other value loads the class list for AppConfig.CLASS_ID.
 */
package com.sylezo.user.ui.message

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.message.MessageAdapter
import com.sylezo.user.api.CommonApi
import com.sylezo.user.bean.MessageBean
import com.sylezo.user.bean.Page
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet

class MessageActivity : BaseListActivity() {
    companion object {
        fun start(context: Context, type: Int) {
            val intent = Intent(context, MessageActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Lazy, so the extra is read on first use, after the activity holds its launching intent;
     * start(ctx, 2) yields type 2, the second title and the class list.
     */
    private val type: Int by lazy {
        intent.getIntExtra("type", 1)
    }
    private val api: CommonApi by lazy {
        RetrofitClient.getInstance().create(CommonApi::class.java)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(if (type == 1) "消息中心" else "班级公告")
        set12ItemDecoration()
    }

    override val mAdapter = MessageAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(this@MessageActivity,
            if (type == 1) api.getMessageListAsync(currentPage) else api.getClassMessageListAsync(
                currentPage, AppConfig.CLASS_ID
            ),
            object : NetCallBack<Page<MessageBean>>() {
                override fun onSuccess(result: Page<MessageBean>) {
                    // A refresh replaces the list; otherwise the page is appended, so 10 shown
                    // plus 10 fetched gives 20 rows.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result.data)
                    loadFinished(totalPage = result.last_page)
                }
            }, scope)
    }

}
