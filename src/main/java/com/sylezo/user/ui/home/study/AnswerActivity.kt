/*
 * Runs a timed quiz: it loads questions, shows them one per page, and submits the chosen answers.
 * A `type` of 22 fetches a class word test through `ClassApi`, and any other type fetches word
 * answers through `BookApi`. Once loaded, every question is given an empty selection list, the
 * adapter is filled, and the title and elapsed-time ticker start. The adapter's next callback, the
 * snap helper and `nextPosition` all share `currentPosition`, which `setCurrentPosition` turns
 * into the title. On the last question a confirmation leads to `commit`, which sends the elapsed
 * seconds and a JSON answer list, opens a result screen and closes.
 */
package com.sylezo.user.ui.home.study

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.study.AnswerAdapter
import com.sylezo.user.api.BookApi
import com.sylezo.user.api.ClassApi
import com.sylezo.user.bean.ClassTaskBean
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.EventRefreshBean
import com.sylezo.user.bean.ExamBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils

import org.json.JSONArray
import org.json.JSONObject

class AnswerActivity : BaseActivity() {
    /**
     * 22 selects the class word test path for loading and submitting, and any other value,
     * including the default 1, uses the `BookApi` path.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 1) }
    private val id: Int by lazy { intent.getIntExtra("id", 1) }
    private val api by lazy { RetrofitClient.getInstance().create(BookApi::class.java) }
    private val mAdapter = AnswerAdapter()
    /**
     * Zero-based index of the question on screen. `nextPosition` and the snap helper write it, and
     * `setCurrentPosition` reads it.
     */
    private var currentPosition = 0
    override fun getLayoutId() = R.layout.activity_answer
    override fun hasToolbar() = false
    /**
     * Set when the activity object is built, so the timer text and the submitted duration both
     * include the time spent loading questions.
     */
    var start_time = System.currentTimeMillis()//开始时间
    private fun commit() {
        // Whole seconds, truncated: 59,999 ms gives 59.
        val time = ((System.currentTimeMillis() - start_time) / 1000).toInt()
        LogUtils.e(String.format("用时%s秒", time))
        LogUtils.e("答案选项：${getJsonArray()}")
        launchNet(
            this,
            if (type == 22) {
                RetrofitClient.getInstance()
                    .create(ClassApi::class.java)
                    .submitWordTestAsync(id, time, getJsonArray().toString(), AppConfig.CLASS_ID)
            } else {
                api.submitPracticeAsync(id, time, getJsonArray().toString())
            },
            object : NetCallBack<CommitBean>(dialog = dialog("提交中")) {
                override fun onSuccess(result: CommitBean) {
                    // Stops the ticker before this screen is left.
                    timer.cancel()
                    // The class test path posts a refresh event carrying 22 and opens the answer
                    // report with the returned record id; other types open the finish screen with
                    // 2, the question set id and the record id.
                    if (type == 22) {
                        Bus.send(EventRefreshBean(22))
                        AnswerReportActivity.start(activity, result.record_id, 22)
                    } else {
                        StudyFinishActivity.start(
                            activity,
                            2,
                            id,
                            result.record_id
                        )
                    }
                    // Closing here keeps the answered questions from reappearing on back.
                    finish()
                }
            },
            scope
        )
    }

    //每秒刷新已用时间
    private val timer: CountDownTimer by lazy {
        // Used as a clock rather than a countdown: each one-second tick shows the time since
        // `start_time` and ignores `millisUntilFinished`. The display stops updating once the
        // 60,000,000 ms (about 16.7 hours) run out.
        object : CountDownTimer(60000000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                activity.findViewById<TextView>(R.id.tv_time).text =
                    BaseUtils.stringForTime(System.currentTimeMillis() - start_time)
            }

            override fun onFinish() {}
        }
    }

    override fun initData() {
        if (type == 22) {
            getWordTest()
        } else {
            launchNet(
                this,
                api.wordAnswerAsync(id),
                object : NetCallBack<List<ExamBean>>() {
                    override fun onSuccess(result: List<ExamBean>) {
                        // `getJsonArray` reads this list on every item, so each question starts
                        // with an empty selection, meaning unanswered.
                        result.forEach {
                            it.choosePositionList = ArrayList()
                        }
                        mAdapter.addData(result)
                        setCurrentPosition()
                        showSuccess()
                        // The ticker starts only after questions arrive, although the counted time
                        // began at `start_time`.
                        timer.start()
                    }

                    override fun onError(e: RequestException) {
                        super.onError(e)
                        // Without questions there is nothing to answer, so the screen closes after
                        // the toast.
                        ToastUtils.showShort("试题不存在或错误")
                        finish()
                    }

                },
                scope
            )
        }

    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, findViewById(R.id.ll_title))
        registerLoadingLoadsir(findViewById(R.id.cardview))
        initRecyclerView()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.img_quit).setOnClickListener {
            showFinishDialog()
        }
        mAdapter.setAnswerCallback(object : AnswerAdapter.AnswerCallback() {
            override fun next() {
                // nextPosition scrolls or, on the last question, asks whether to submit; the title
                // then follows the question shown.
                nextPosition()
                setCurrentPosition()
            }
        })
    }

    /**
     * Builds one object per question in adapter order. An empty selection is sent as an empty
     * string, and the question id is written under both `xiti_id` and `question_id`.
     */
    private fun getJsonArray(): JSONArray {
        val jsonArray = JSONArray()
        mAdapter.data.forEach {
            val jsonObject = JSONObject()
            if (it.choosePositionList.isNotEmpty()) {
                jsonObject.put("selected_answer", BaseUtils.getOptionsA_E(it.choosePositionList))
            } else {
                jsonObject.put("selected_answer", "")
            }
            jsonObject.put("xiti_id", it.id)
            jsonObject.put("question_id", it.id)
            jsonArray.put(jsonObject)

        }
        return jsonArray
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = mAdapter
        }
        // Asks the parent views not to intercept touch events.
        findViewById<RecyclerView>(R.id.mRecyclerView).requestDisallowInterceptTouchEvent(true)
        // Snapping makes swipes settle on one whole question at a time.
        mSnapHelper.attachToRecyclerView(findViewById(R.id.mRecyclerView))
    }

    private fun nextPosition() {
        // With 5 questions, positions 0 to 3 advance by one. At position 4 the submit confirmation
        // appears instead, and the position stays at 4.
        if (currentPosition < mAdapter.data.size - 1) {
            currentPosition++
            findViewById<RecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(currentPosition)
        } else {
            // `commit` runs only after the user confirms.
            BaseUtils.confirmDialog(activity, "是否提交答案？", { d: MaterialDialog, _: DialogAction ->
                d.dismiss()
                commit()
            })
        }
        LogUtils.e("当前位置：$currentPosition")
    }

    private var mSnapHelper: PagerSnapHelper = object : PagerSnapHelper() {
        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager,
            velocityX: Int,
            velocityY: Int
        ): Int {
            // Swipes set the position here, from the page the parent chooses, so the title follows
            // the swipe. Pausing the player stops audio from the question being left.
            currentPosition =
                super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            setCurrentPosition()
            mAdapter.mediaPlayerUtils.pause()
            LogUtils.e("PagerSnapHelper")
            return currentPosition
        }
    }

    private fun setCurrentPosition() {
        // Skips the title update when the position is past the end, for example position 5 with 5
        // questions.
        if (currentPosition <= mAdapter.data.size - 1) {
            findViewById<TextView>(R.id.tv_title).text =
                String.format("单词巩固%d/%d", currentPosition + 1, mAdapter.data.size)
        }
    }

    override fun onPause() {
        super.onPause()
        // Audio does not keep playing while the screen is in the background.
        mAdapter.mediaPlayerUtils.pause()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back never reaches `super.onKeyDown`; instead the exit confirmation decides whether to
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showFinishDialog()
            return false
        }
        return super.onKeyDown(keyCode, event)

    }

    private fun showFinishDialog() {
        BaseUtils.confirmDialog(activity, "是否退出？", { d: MaterialDialog, _: DialogAction ->
            d.dismiss()
            finish()
        })
    }

    override fun onDestroy() {
        // The player is released and the ticker cancelled before the activity is torn down.
        mAdapter.mediaPlayerUtils.release()
        timer.cancel()
        super.onDestroy()
    }

    /**
     * The class word test returns its questions inside `shiti_list`, which are prepared the same
     * way as the other path's questions.
     */
    private fun getWordTest() {
        launchNet(
            this,
            RetrofitClient.getInstance().create(ClassApi::class.java).wordTestDetailAsync(id),
            object : NetCallBack<ClassTaskBean>() {
                override fun onSuccess(result: ClassTaskBean) {
                    result.shiti_list.forEach {
                        it.choosePositionList = ArrayList()
                    }
                    mAdapter.addData(result.shiti_list)
                    setCurrentPosition()
                    showSuccess()
                    timer.start()
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    ToastUtils.showShort("试题不存在或错误")
                    finish()
                }

            }, scope
        )
    }

    companion object {
        /**
         * Leaving out `type` gives 1, so such callers get the `BookApi` practice path.
         */
        fun start(context: Context, id: Int, type: Int = 1) {
            val intent = Intent(context, AnswerActivity::class.java).apply {
                putExtra("id", id)
                putExtra("type", type)
            }
            context.startActivity(intent)
        }
    }
}
