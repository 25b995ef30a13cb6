/*
 * Shows the study check-in screen: total and consecutive check-in days, the current period's
 * range, and a row of reward milestones built from one server response. initData starts two
 * requests at once. getDate fills the private date list. The clock request fills the header texts
 * and inflates one item view per milestone into ll_sign, with arrow views between them, then shows
 * the content. The date list is read only when ll_time is tapped, so a tap before getDate's
 * response arrives passes an empty list.
 */
package com.sylezo.user.ui.home.sign

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.sign.SignAdapter
import com.sylezo.user.api.ActivitiesApi
import com.sylezo.user.bean.DateBean
import com.sylezo.user.bean.SignBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.ui.common.UserAgreementActivity
import com.sylezo.user.ui.home.memory.SignRecordActivity
import com.sylezo.user.ui.mine.IntegralRecordActivity

import kotlinx.android.synthetic.main.activity_sign.*
import kotlinx.android.synthetic.main.item_sign.view.*

import org.jetbrains.anko.startActivity

/**
 * 签到
 */
class SignActivity : BaseActivity() {
    private val mAdapter = SignAdapter()
    /**
     * Holds the clock_date string of each DateBean from the last month-list response; it is
     * cleared before each refill and handed to SignRecordActivity.
     */
    private var list = ArrayList<String>()
    private fun getDate() {
        launchNet(this, request = RetrofitClient.getInstance().create(ActivitiesApi::class.java).getMonthListAsync(1), success = object : NetCallBack<ArrayList<DateBean>>() {
            override fun onSuccess(result: ArrayList<DateBean>) {
                list.clear()
                for (bean in result) {
                    list.add(bean.clock_date)
                }
            }

        }, scope = scope)
    }

    /**
     * Both requests run independently. Only the clock request calls showSuccess, so the loading
     * state ends whether or not the month list has arrived.
     */
    override fun initData() {
        getDate()
        launchNet(this, request = RetrofitClient.getInstance().create(ActivitiesApi::class.java).clockStudyAsync(), success = object : NetCallBack<SignBean>() {
            override fun onSuccess(result: SignBean) {
                tv_all_day.text = result.total_days
                tv_day.text = result.continuity_days
                tv_month.text = String.format("（%s～%s）", result.firstDay, result.lastDay)
                // Splits the screen width, minus 50dp, and minus one 20dp arrow between each pair
                // of items, evenly across the milestones. For example, on a 1080px-wide screen
                // where 50dp is 150px and 20dp is 60px, 5 milestones give (1080 - 150 - 4*60) / 5
                // = 138px each.
                val itemWidth = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(50f) - (result.clock_list.size - 1) * ConvertUtils.dp2px(20f)) / result.clock_list.size
                result.clock_list.forEachIndexed { index, clock ->
                    View.inflate(activity, R.layout.item_sign, null).run {
                        layoutParams = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                        ll_sign.addView(this)
                        // Adds an arrow after every milestone except the last, so n items get n-1
                        // arrows, matching the width sum above.
                        if (index != result.clock_list.size - 1) {
                            View.inflate(activity, R.layout.item_sign_arrow, null).run {
                                layoutParams = LinearLayout.LayoutParams(ConvertUtils.dp2px(20f), LinearLayout.LayoutParams.WRAP_CONTENT)
                                ll_sign.addView(this)
                            }
                        }
                        // The receiver here is the inflated item view, not the arrow, so these
                        // synthetic lookups find the item's own children.
                        tv_money.text = clock.coin
                        tv_time.text = String.format("坚持%d天", clock.day)
                        // Only is_receive == 1 counts as received; any other value gets the gray
                        // coin and background.
                        if (clock.is_receive == 1) {
                            img_coin.setImageResource(R.mipmap.ic_coin_yellow)
                            tv_money.setBackgroundResource(R.drawable.bg_sign_red)
                        } else {
                            img_coin.setImageResource(R.mipmap.ic_coin_gray)
                            tv_money.setBackgroundResource(R.drawable.bg_sign_gray)
                        }
                    }
                }

                showSuccess()
            }
        }, scope = scope)
    }

    override fun initView() {
        setToolbar(title = "天天打卡")
        // Registers the loading layout that showSuccess later dismisses.
        registerLoadingLoadsir()
        recyclerView.layoutManager = GridLayoutManager(activity, 9)
        recyclerView.adapter = mAdapter
        // Assigning flags replaces all existing paint flags, which is why anti-aliasing is turned
        // back on in the next line.
        tv_tips.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_tips.paint.isAntiAlias = true
    }


    override fun setListener() {
        ll_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the current dates and whatever total is displayed, which is the layout's
                // default text until the clock request succeeds.
                SignRecordActivity.start(activity, list, tv_all_day.text.toString())
            }
        })
        tv_tips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Throws if AppConfig.CONFIG has not been set when the tip is tapped.
                UserAgreementActivity.start(activity, "如何打卡", AppConfig.CONFIG!!.how_clock)
            }
        })
        tv_record.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity<IntegralRecordActivity>()
            }
        })
    }

    override fun getLayoutId() = R.layout.activity_sign
}
