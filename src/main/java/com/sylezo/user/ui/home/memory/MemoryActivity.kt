/*
 * Shows the word-study home screen. Each time it resumes, it reloads the user's book, check-in
 * state, goals, progress and minutes from the word API and fills the views. The check-in dates
 * come separately from the activities API. Loaded values are kept in fields and on tv_book's tag
 * so the click handlers can pass them on: dates and total days go to the sign record screen, the
 * book id goes to the settings and study screens, and today's counts go to the review screen.
 */
package com.sylezo.user.ui.home.memory

import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.ActivitiesApi
import com.sylezo.user.api.WordApi
import com.sylezo.user.bean.DateBean
import com.sylezo.user.bean.WordHomeBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.ui.book.BookActivity
import com.sylezo.user.ui.home.memory.review.ReviewWordActivity

import kotlinx.android.synthetic.main.activity_memory.*
import org.jetbrains.anko.startActivity

class MemoryActivity : BaseActivity() {
    /**
     * 记录日期
     */
    private var list = arrayListOf<String>()

    /**
     * 总打卡天数
     */
    private var all_day = "0"

    /**
     * 判断单词是否已经学完
     */
    private var is_finish = false

    private var totay_studay_goal = ""

    override fun getLayoutId() = R.layout.activity_memory

    /**
     * Requests the check-in dates, with 2 passed as given. On success it clears list and refills
     * it with each entry's clock_date, so repeated loads never duplicate dates. The list stays
     * empty until a request succeeds.
     */
    private fun getDate() {
        val api = RetrofitClient.getInstance().create(ActivitiesApi::class.java)
        launchNet(
            this@MemoryActivity,
            api.getMonthListAsync(2),
            object : NetCallBack<ArrayList<DateBean>>() {
                override fun onSuccess(result: ArrayList<DateBean>) {
                    list.clear()
                    result.forEach {
                        list.add(it.clock_date)
                    }
                }
            }, scope
        )
    }

    override fun initData() {
        getDate()
    }

    override fun initView() {
        setToolbar("我爱背单词")
        registerLoadingLoadsir()

    }

    /**
     * Runs on every return to the foreground, so changes made in the book, settings or study
     * screens appear without a restart. The dates list is not reloaded here.
     */
    override fun onResume() {
        super.onResume()
        val api = RetrofitClient.getInstance().create(WordApi::class.java)
        launchNet(
            this@MemoryActivity,
            api.wordHomeAsync(),
            object : NetCallBack<WordHomeBean>() {
                override fun onSuccess(result: WordHomeBean) {
                    all_day = result.clock_total_day
                    tv_clock.text = if (result.is_clock_in == 1) {
                        "今日已打卡"
                    } else {
                        "今日未打卡"
                    }
                    tv_book.text = result.book_name
                    // The settings and study click handlers read the book id back from this tag as
                    // an Int.
                    tv_book.tag = result.book_id
                    tv_num.text = String.format("%s人", result.study_num)
                    tv_finish_time.text = String.format("预计学完时间：%s", result.expect_date)
                    tv_mrmb.text = String.format("%s/%s", result.totay_studay_goal, result.daily_goal)
                    tv_xxjd.text = String.format("%s/%s", result.study_word_num, result.total_word_num)
                    // Once learned equals total, the study button only shows a toast.
                    is_finish = result.study_word_num == result.total_word_num
                    // Holds the review count over today's goal, for example 5 and 20 give "5/20".
                    // The review screen shows it after "今日新词 ".
                    totay_studay_goal = "${result.totay_fuxi_num}/${result.totay_studay_goal}"
                    setSpan(tv_today_time, "-1", result.totay_studay_minute)
                    setSpan(tv_all_study_time, "-1", result.total_studay_minute)
                    setSpan(tv_all_review_time, "-1", result.total_fuxi_minute)
                    showSuccess()

                }
            }, scope
        )
    }

    override fun setListener() {
        choose_book.setOnClickListener {
            BookActivity.start(activity, 2)
        }

        tv_clock.setOnClickListener {
            // Passes whatever the last successful loads stored, which is an empty list and "0"
            // before they arrive.
            SignRecordActivity.start(activity, list, all_day)
        }

        rl_mrmb.setOnClickListener {
            MemorySettingActivity.start(activity, tv_book.tag as Int)
        }

        rl_xxjd.setOnClickListener {
            startActivity<WordProgressActivity>()
        }

        ll_study.setOnClickListener {
            if (is_finish) {
                ToastUtils.showShort("已经学完了~")
            } else {
                MemoryWordActivity.start(activity, 1, tv_book.tag as Int)
            }
        }

        ll_review.setOnClickListener {
            ReviewWordActivity.start(activity, String.format("今日新词 %s", totay_studay_goal))
        }
    }

    /**
     * @param textView
     * @param hour  时，填写“-1”时只显示分钟
     * @param min  分
     */
    private fun setSpan(textView: TextView, hour: String, min: String) {
        // Appends in order the optional hour with " 时 ", then the minutes in 24sp black, then a
        // 12sp gray unit, and create() applies it to textView. For example, hour "1" and min "30"
        // give "1 时 30 分 ", while hour "-1" gives "30 分钟 ".
        val utils = SpanUtils.with(textView)
        if (hour != "-1") {
            utils.append(hour)
                .setForegroundColor(ColorUtils.string2Int("#000000"))
                .setFontSize(ConvertUtils.sp2px(24F))
                .append(" 时 ").setFontSize(ConvertUtils.sp2px(12F))
                .setForegroundColor(ColorUtils.string2Int("#454545"))
        }
        utils.append(min)
            .setForegroundColor(ColorUtils.string2Int("#000000"))
            .setFontSize(ConvertUtils.sp2px(24F))
        if (hour == "-1") {
            utils.append(" 分钟 ")
        } else {
            utils.append(" 分 ")
        }
        utils.setFontSize(ConvertUtils.sp2px(12F))
            .setForegroundColor(ColorUtils.string2Int("#454545"))
            .create()
    }


}
