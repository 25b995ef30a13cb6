/*
 * Shows the daily task screen: a weekly activity score, four reward milestones drawn as coin or
 * gift icons, and a list of today's tasks. initView sets up the list and the notice text,
 * setListener wires clicks, and initData makes one ActivitiesApi.taskAsync request. Its onSuccess
 * fills the views, replaces the adapter's data and calls showSuccess. The two view lists are found
 * lazily by id and matched to reward entries by position.
 */
package com.sylezo.user.ui.home.task

import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.mine.TaskAdapter
import com.sylezo.user.api.ActivitiesApi
import com.sylezo.user.bean.TaskBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.widget.GridSpacingItemDecoration
import com.sylezo.user.ui.mine.IntegralRecordActivity
import kotlinx.android.synthetic.main.activity_task.*
import org.jetbrains.anko.startActivity

class TaskActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_task

    override fun initData() {
        launchNet(
                RetrofitClient.getInstance().create(ActivitiesApi::class.java).taskAsync(),
                object : NetCallBack<TaskBean>() {
                    // Reward entries map by position onto the four text and icon views, so entry 0
                    // drives tv_hot1 and img_coin1. The last slot (index 3, since 4 - 1 = 3) uses
                    // gift icons and the others use coin icons. For example, index 3 with
                    // is_receive == 1 shows ic_gift_receive, while index 1 with is_receive 0 shows
                    // ic_coin_gray.
                    override fun onSuccess(result: TaskBean) {
                        tv_hot.text = String.format("本周活跃度%s", result.week_activity)
                        result.active_reward.forEachIndexed { index, reward ->
                            tvHotList[index].text = reward.active
                            if (reward.is_receive == 1) {//是否领取
                                if (index == imgCoinList.size - 1) {//如果是最后一个
                                    imgCoinList[index].setImageResource(R.mipmap.ic_gift_receive)
                                } else {
                                    imgCoinList[index].setImageResource(R.mipmap.ic_coin_yellow)
                                }
                            } else {
                                if (index == imgCoinList.size - 1) {//如果是最后一个
                                    imgCoinList[index].setImageResource(R.mipmap.ic_gift)
                                } else {
                                    imgCoinList[index].setImageResource(R.mipmap.ic_coin_gray)
                                }
                            }
                        }
                        // Clearing before addData makes each successful load replace the task list
                        // instead of appending to it.
                        mAdapter.data.clear()
                        mAdapter.addData(result.today_task)

                        // Listeners are set again on every success, so each icon's toast shows the
                        // coin value from the latest response.
                        result.active_reward.forEachIndexed { index, reward ->
                            imgCoinList[index].setOnClickListener {
                                ToastUtils.showShort("${reward.coin}学币")
                            }
                        }
                        showSuccess()
                    }
                },
                scope
        )
    }

    /**
     * registerLoadingLoadsir runs here, before any request result arrives, so that showSuccess in
     * initData has a loading state to leave.
     */
    override fun initView() {
        setToolbar("每日任务")
        registerLoadingLoadsir()
        //每日任务列表
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter

        recyclerView.addItemDecoration(
                GridSpacingItemDecoration(1, 10, false)
        )
        // AppConfig.CONFIG is force-unwrapped, so the app config must already be loaded when this
        // screen opens.
        tv_tips.text = Html.fromHtml(AppConfig.CONFIG!!.task_zhuyi)
    }

    override fun setListener() {
        // Tapping any task row closes this screen. The row's position is not used.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            finish()
        }
        tv_record.setOnClickListener { startActivity<IntegralRecordActivity>() }
    }

    /**
     * findViewById runs on first access, which happens in onSuccess after the layout is set. The
     * order here fixes which reward index maps to which view.
     */
    private val tvHotList by lazy {
        arrayListOf(
                findViewById<TextView>(R.id.tv_hot1),
                findViewById<TextView>(R.id.tv_hot2),
                findViewById<TextView>(R.id.tv_hot3),
                findViewById<TextView>(R.id.tv_hot4)
        )
    }
    private val imgCoinList by lazy {
        arrayListOf(
                findViewById<ImageView>(R.id.img_coin1),
                findViewById<ImageView>(R.id.img_coin2),
                findViewById<ImageView>(R.id.img_coin3),
                findViewById<ImageView>(R.id.img_coin4)
        )
    }

    private val mAdapter = TaskAdapter()
}
