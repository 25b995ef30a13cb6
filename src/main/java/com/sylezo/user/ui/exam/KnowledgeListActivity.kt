/*
 * Lists knowledge-point videos for one id passed through the intent, and only VIP users reach it:
 * start opens the screen when the stored user's is_vip is 1 and otherwise shows the VIP dialog.
 * The whole list comes back in one request and is shown as a single final page.
 */
package com.sylezo.user.ui.exam

import android.content.Context
import android.content.Intent

import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.exam.KnowledgeListAdapter
import com.sylezo.user.api.ExamApi
import com.sylezo.user.bean.KnowledgeBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils

/**
 * 知识点视频
 */
class KnowledgeListActivity : BaseListActivity() {

    companion object {
        fun start(context: Context, id: Int) {
            // AppConfig.USER is force-unwrapped, so start must only be called once a user is
            // stored.
            if (AppConfig.USER!!.is_vip == 1) {
                val intent = Intent(context, KnowledgeListActivity::class.java)
                intent.putExtra("id", id)
                context.startActivity(intent)
            } else {
                BaseUtils.showVipDialog(context)
            }
        }
    }

    private val id: Int by lazy {
        intent.getIntExtra("id", 1)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("知识点视频")
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            RetrofitClient.getInstance().create(ExamApi::class.java)
                .knowledgePointsAsync(id),
            object : NetCallBack<List<KnowledgeBean>>() {

                // Failures fall to NetCallBack's default handling; only success touches the list,
                // clearing it first on a refresh.
                override fun onSuccess(data: List<KnowledgeBean>) {
                    if (refresh) mAdapter.data.clear()
                    mAdapter.addData(data)
                    loadFinished(1)
                }
            }, scope)
    }

    override val mAdapter = KnowledgeListAdapter()

    override fun layoutManager() = androidx.recyclerview.widget.LinearLayoutManager(activity)

}
