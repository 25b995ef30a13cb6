/*
 * Runs an exam screen in one of two modes, chosen by the "parse" extra. In answer mode it loads a
 * list of question groups and shows one group at a time as ExamFragment pages in a ViewPager. It
 * also shows elapsed time and submits every answer at the end. In parse mode it loads a single
 * group, flags its questions for answer review, and hides the timer and bottom bar. initData picks
 * the loader, each loader fills examList and calls setExamData, and that method rebuilds the pager
 * for examList[currentPosition]. start_time is shared by the on-screen clock and the submitted
 * use_time.
 */
package com.sylezo.user.ui.exam

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.ExamApi
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.ExamBean2
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.setDrawableRight
import com.sylezo.user.ui.exam.report.ExamReportActivity
import com.sylezo.user.utils.BaseUtils
import com.sylezo.user.utils.MediaPlayerUtils

import kotlinx.android.synthetic.main.layout_drag.*

import org.jetbrains.anko.textColor
import org.json.JSONArray
import org.json.JSONObject

class DragActivity : BaseActivity(){

    /**
     * True means one group is shown for answer review; false means the user is answering, which
     * enables the timer, navigation and submission.
     */
    private val is_parse by lazy { intent.getBooleanExtra("parse", false) }
    /**
     * id goes to all three API calls; type goes to the fetch and the submit calls, sort_type only
     * to the fetch call.
     */
    private val id by lazy { intent.getIntExtra("id", 1) }
    private val type by lazy { intent.getIntExtra("type", 1) }
    private val sort_type by lazy { intent.getIntExtra("sort_type", 2) }
    private val api by lazy { RetrofitClient.getInstance().create(ExamApi::class.java) }
    /**
     * Cleared and refilled on every setExamData call, so its pages always belong to the group at
     * currentPosition.
     */
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    /**
     * Index into examList of the group on screen; previous and next move it only while it stays
     * within 0..size-1.
     */
    private var currentPosition = 0
    val mediaPlayerUtils = MediaPlayerUtils()

    override fun getLayoutId(): Int = R.layout.layout_drag

    override fun hasToolbar() = true

    private val examList = arrayListOf<ExamBean2>()

    override fun initView() {
        registerLoadingLoadsir()
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        if (is_parse) {
            setToolbar("答案解析")
            // Hiding ll_bottom removes the previous/next buttons, so currentPosition stays 0 for
            // the single parse group.
            gone(tv_time, ll_bottom)
        } else {
            setToolbar("")
            visible(tv_time)
        }
    }

    override fun setListener() {
        toolbarBack.setOnClickListener {
            if (is_parse) {
                finish()
            } else {
                showFinishDialog()
            }
        }

        tv_before.setOnClickListener {
            previous()
        }
        tv_next.setOnClickListener {
            next()
        }
    }

    override fun initData() {
        if (is_parse) {
            getParseData()
        } else {
            getExamData()
        }
    }

    private fun getExamData() {
        launchNet(this, api.getQuestionsAsync2(id, type, sort_type), object : NetCallBack<List<ExamBean2>>(false) {
            override fun onSuccess(result: List<ExamBean2>) {
                examList.clear()
                examList.addAll(result)
                // Each question starts with an empty option list and empty input, and jsonArray
                // later reads both fields for every question.
                result.forEach {
                    //重置选项和输入内容
                    it.questions_list.forEach {
                        it.choosePositionList = arrayListOf()
                        it.input = ""
                    }
                }

                setExamData()

                // The clock starts only after data arrives, but it measures from start_time, so
                // the first shown value already includes loading time.
                timer.start()
                showSuccess()
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                // On failure the empty state is shown and the timer is never started.
                showEmpty()
            }
        }, scope)
    }

    private fun setExamData() {
        mediaPlayerUtils.reset()

        // Returns to the first sub-question tab whenever a group is rebuilt.
        mViewPager.setCurrentItem(0)
        if (!is_parse) {
            setCurrentPosition()
        }
        // Requires a non-empty examList; both loaders call this only from onSuccess.
        val item = examList[currentPosition]
        // A value of 1 marks a group with several sub-questions, which gets one tab each and half
        // the screen for the pages; any other value shows only the first question at full height.
        if (item.is_subject == 1) {//多个子题
            // For example, a screen height of 2000 px gives the bottom view 1000 px.
            bottomView.layoutParams.height = ScreenUtils.getScreenHeight() / 2

            tv_timu_type.text = item.tixing_txt
            tv_timu_score.text = String.format("%s分", item.total_fraction)
            tv_timu.text = item.subject_ask

            LogUtils.e("subject_voice_file：${item.subject_voice_file}")
            if (!TextUtils.isEmpty(item.subject_voice_file)) {
                visible(img_subject_voice)
            } else {
                gone(img_subject_voice)
            }

            // The listener is set again on each rebuild, so it always plays the current group's
            // file.
            img_subject_voice.setOnClickListener {
                mediaPlayerUtils.playVoice(item.subject_voice_file, img_subject_voice, 2)
            }

            mAdapter.clear()
            // Tab titles count from one, e.g. three questions give "第1问", "第2问", "第3问".
            item.questions_list.forEachIndexed { index, questions ->
                mAdapter.addData(ExamFragment.getInstance(questions), String.format("第%s问", index + 1))
            }
            visible(xTabLayout, topView, dragBtn)
            mAdapter.notifyDataSetChanged()
        } else {
            bottomView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

            mAdapter.clear()
            mAdapter.addData(ExamFragment.getInstance(item.questions_list[0]), "")
            mAdapter.notifyDataSetChanged()
            gone(xTabLayout, topView, dragBtn)
        }
    }

    private fun getParseData() {
        launchNet(this, api.questionsParseAsync(id), object : NetCallBack<ExamBean2>(false) {
            override fun onSuccess(result: ExamBean2) {
                examList.clear()
                examList.add(result)
                // The flag is set before setExamData builds pages from these same question
                // objects.
                result.questions_list.forEach {
                    //是否是解析界面
                    it.is_parse = true
                }
                setExamData()
                showSuccess()
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                showEmpty()
            }

        }, scope)
    }

    private fun previous() {
        if (currentPosition > 0) {
            currentPosition--
            setExamData()
        }
    }

    private fun next() {
        // The button label selects the action: setCurrentPosition writes "提交" on the last group,
        // so a tap there opens the submit dialog instead of advancing.
        if (tv_next.text.toString() == "提交") {
            commitDialog()
        } else {
            if (currentPosition < examList.size - 1) {
                currentPosition++
                setExamData()
            }
        }
    }

    /**
     * For example, with 5 groups, position 4 gives "总进度5/5" and "提交", and position 2 gives
     * "总进度3/5" and "下一题".
     */
    private fun setCurrentPosition() {
        if (currentPosition <= examList.size - 1) {
            setToolbar2(String.format("总进度%d/%d", currentPosition + 1, examList.size))
        }
        if (currentPosition + 1 >= examList.size)
            tv_next.text = "提交"
        else
            tv_next.text = "下一题"
    }

    /**
     * Set when the activity instance is created; both the clock and use_time count from here.
     */
    private var start_time = System.currentTimeMillis()

    private fun commitDialog() {
        examList.forEach {
            it.questions_list.forEach {
                LogUtils.e(it.choosePositionList.toString() + "\n" + it.input)
            }
        }
        // On confirm, use_time is whole elapsed seconds, e.g. 125400 ms becomes 125.
        BaseUtils.confirmDialog(activity, "是否提交？", MaterialDialog.SingleButtonCallback { dialog, which ->
            val use_time = ((System.currentTimeMillis() - start_time) / 1000).toInt()
            LogUtils.e(String.format("用时%s秒", use_time))
            LogUtils.e("答案选项：${jsonArray.toString()}")
            // jsonArray is rebuilt at this moment, so it reflects the answers as they stand on
            // confirmation.
            launchNet(this@DragActivity, api.submitQuestionsAsync(id, type, use_time, jsonArray.toString()),
                object : NetCallBack<CommitBean>(dialog = this@DragActivity.dialog("提交中")) {
                    override fun onSuccess(result: CommitBean) {
                        // The report opens with the returned record_id, and the exam screen
                        // closes.
                        ExamReportActivity.start(activity, result.record_id)
                        finish()
                    }

                }, scope)
        })
    }

    private fun showFinishDialog() {
        BaseUtils.confirmDialog(activity, "是否退出？", MaterialDialog.SingleButtonCallback { dialog, which ->
            dialog.dismiss()
            finish()
        })
    }

    //自定义手势返回按钮触屏监听
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back follows the toolbar back button; super is skipped for this key, so the screen
        // leaves only through finish.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (is_parse) {
                    finish()
                } else {
                    showFinishDialog()
                }
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onPause() {
        super.onPause()
        // Stops audio while the screen is not in the foreground.
        mediaPlayerUtils.pause()
    }

    override fun onDestroy() {
        // Releasing the player and cancelling the timer prevents later ticks from writing to a
        // destroyed screen.
        mediaPlayerUtils.release()
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Builds one object per question across all groups in list order. Chosen options take priority
     * over typed input, and a question with neither sends "" as its answer, e.g.
     * {"selected_answer":"","questions_id":7}.
     */
    private val jsonArray: JSONArray
        get() {
            val array = JSONArray()
            examList.forEach {
                it.questions_list.forEach {
                    val json = JSONObject()
                    if (it.choosePositionList.size > 0) {
                        json.put("selected_answer", BaseUtils.getOptionsA_E(it.choosePositionList))
                    } else if (!TextUtils.isEmpty(it.input)) {
                        json.put("selected_answer", it.input)
                    } else {
                        json.put("selected_answer", "")
                    }
                    json.put("questions_id", it.id)
                    array.put(json)
                }
            }
            return array
        }

    /**
     * Styles the toolbar's right text view as the clock on first access, which happens in initView
     * through visible or gone.
     */
    private val tv_time: TextView by lazy {
        toolbarRight.apply {
            setDrawableRight(R.mipmap.ic_count_down)
            setTextSize(16f)
            textColor = ColorUtils.getColor(R.color.black)
        }
    }

    private val timer by lazy {
        // The duration is 60,000,000 ms (about 16.7 hours) with a tick each second. The
        // remaining-time argument is ignored, and each tick shows time elapsed since start_time.
        object : CountDownTimer(60000000, 1000) {
            override fun onFinish() {
            }

            override fun onTick(time: Long) {
                tv_time.text = BaseUtils.stringForTime(System.currentTimeMillis() - start_time)
            }
        }
    }

}
