/*
 * Lets the user pick a daily word goal for one book. It loads the book's details and goal options
 * by book_id and marks the option equal to the current setting. Tapping commit sends the selected
 * option's num. After a successful save the screen closes, and MemoryActivity reloads its data
 * when it resumes.
 */
package com.sylezo.user.ui.home.memory

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.word.StuySettingAdapter
import com.sylezo.user.api.WordApi
import com.sylezo.user.bean.LearningTasksBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.loadRound

import kotlinx.android.synthetic.main.activity_memory_setting.*

/**
 * 学习任务设置
 */
class MemorySettingActivity : BaseActivity() {
    private val mAdapter = StuySettingAdapter()

    // Falls back to 1 when the caller put no book_id in the intent.
    private val book_id: Int by lazy { intent.getIntExtra("book_id", 1) }

    companion object {
        /**
         * Stores the book id under the key that book_id reads back.
         */
        fun start(context: Activity, book_id: Int) {
            val intent = Intent(context, MemorySettingActivity::class.java)
            intent.putExtra("book_id", book_id)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_memory_setting

    override fun initData() {
        val api = RetrofitClient.getInstance().create(WordApi::class.java)
        launchNet(
            this@MemorySettingActivity,
            api.learningTasksAsync(book_id),
            object : NetCallBack<LearningTasksBean>() {
                override fun onSuccess(result: LearningTasksBean) {
                    img_book.loadRound(result.book_image)
                    tv_book_name.text = result.book_name
                    tv_num.text = String.format("%s词", result.book_word_count)
                    // Options keep the server's order. If no option's num equals my_set, the loop
                    // below marks no row.
                    mAdapter.addData(result.list)
                    // Marks the row of the goal the user has set.
                    result.list.forEachIndexed { index, bean ->
                        if (bean.num == result.my_set) mAdapter.setPosition(index)
                    }
                    showSuccess()
                }
            }, scope
        )
    }

    private fun setTasks(day_total: String) {
        val api = RetrofitClient.getInstance().create(WordApi::class.java)
        launchNet(
            this@MemorySettingActivity,
            api.setTasksAsync(book_id, day_total),
            object : NetCallBack<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("设置成功")
                    // Closing returns to the previous screen, and MemoryActivity's onResume
                    // refresh then shows the new goal.
                    finish()
                }
            }, scope
        )
    }

    override fun initView() {
        setToolbar("学习任务设置")
        registerLoadingLoadsir()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
    }

    override fun setListener() {
        // Tapping a row only moves the selection, and nothing is sent until commit.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.setPosition(position)
        }
        tv_commit.setOnClickListener {
            // Sends the num of the adapter's selected row, which is either the preset goal or the
            // row tapped last.
            setTasks(mAdapter.data[mAdapter.getSelectPosition()].num)
        }
    }


}
