/*
 * Shows the finish screen after a study or review session and reports that session as soon as it
 * opens. Type 1 sends the study time, and any other type adds a review record. Both send the id
 * and time taken from the intent. Each request fills the same two views, a day count and a time
 * text, but reads different result fields.
 */
package com.sylezo.user.ui.home.memory

import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.LogUtils
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.WordApi
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet

import kotlinx.android.synthetic.main.activity_memory_success.*

/**
 * 学习完成页，上报学习时间或复习记录
 */
class MemorySuccessActivity : BaseActivity() {
    private val type: Int by lazy { intent.getIntExtra("type", 1) }//1:设置学习时间  2:添加复习记录
    private val id by lazy { intent.getStringExtra("id") }
    // Defaults to 0 when the caller put no time in the intent.
    private val time: Int by lazy { intent.getIntExtra("time", 0) }

    companion object {
        /**
         * @param type 1:设置学习时间  2:添加复习记录
         * @param id  上报记录所用的id
         * @param time  学习或复习时长
         */
        fun start(context: Context, type: Int, id: String, time: Int) {
            val intent = Intent(context, MemorySuccessActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            intent.putExtra("time", time)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_memory_success

    override fun initView() {
        setToolbar("爱上背单词")
        registerLoadingLoadsir()
        // Any value other than 1 takes the review path. A missing extra defaults to 1 and so
        // reports study time.
        if (type == 1) {
            studyTime()
        } else {
            addReviewRecord()
        }

    }

    /**
     * 设置学习时间
     */
    private fun studyTime() {
        val api = RetrofitClient.getInstance().create(WordApi::class.java)
        launchNet(
            this@MemorySuccessActivity,
            api.studyTimeAsync(id, time),
            object : NetCallBack<CommitBean>() {
                override fun onSuccess(result: CommitBean) {
                    LogUtils.e("设置学习时间")
                    // Study results supply study_date_count for the days and study_time for the
                    // time text.
                    tv_day.text = String.format("%s天", result.study_date_count)
                    tv_xxsj.text = result.study_time
                    showSuccess()
                }
            }, scope
        )
    }

    /**
     * 添加复习记录
     */
    private fun addReviewRecord() {
        val api = RetrofitClient.getInstance().create(WordApi::class.java)
        launchNet(
            this@MemorySuccessActivity,
            api.addReviewRecordAsync(id, time),
            object : NetCallBack<CommitBean>() {
                override fun onSuccess(result: CommitBean) {
                    LogUtils.e("添加复习记录")
                    // Review results supply total_day and total_second instead of the study
                    // fields.
                    tv_day.text = String.format("%s天", result.total_day)
                    tv_xxsj.text = result.total_second
                    showSuccess()

                }
            }, scope
        )
    }
}
