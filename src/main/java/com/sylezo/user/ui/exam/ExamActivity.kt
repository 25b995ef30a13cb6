/*
 * Runs an answer session over a list of ExamBean2 groups, either for answering with a running
 * clock or, when the "parse" extra is set, for reviewing answers. initData picks one of five
 * loaders from the parse flag and type, and each fills examList, sets or clears per-question
 * answer state, then calls setExamData to rebuild the pager for examList[currentPosition].
 * previous and next move currentPosition and call setExamData again, and next becomes a submit
 * once the last group is reached. On submit, getJsonArray gathers the answers stored on the
 * question items, and the result either opens a report screen or posts a refresh event before the
 * activity closes.
 */
package com.sylezo.user.ui.exam

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.ClassApi
import com.sylezo.user.api.ExamApi
import com.sylezo.user.bean.ClassTaskBean
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.EventRefreshBean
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
import kotlinx.android.synthetic.main.activity_exam.*
import org.jetbrains.anko.textColor
import org.json.JSONArray
import org.json.JSONObject

class ExamActivity : BaseActivity() {
    /**
     * Used by the non-class loaders and by both submit calls; class loaders create their own
     * ClassApi instead.
     */
    private val api by lazy { RetrofitClient.getInstance().create(ExamApi::class.java) }
    private val is_parse by lazy { intent.getBooleanExtra("parse", false) }
    private val id by lazy { intent.getIntExtra("id", 1) }
    /**
     * Sent only to the class parse endpoint, which getParseData uses when type is 20 or above.
     */
    private val record_id by lazy { intent.getIntExtra("record_id", 1) }
    private val type by lazy { intent.getIntExtra("type", 1) }
    private val sort_type by lazy { intent.getIntExtra("sort_type", 2) }
    /**
     * Holds one ExamFragment per sub-question of the group on screen; setExamData clears and
     * refills it on every call.
     */
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    /**
     * Index into examList of the group on screen, changed only by previous and next and read by
     * setExamData and setCurrentPosition.
     */
    private var currentPosition = 0
    val mediaPlayerUtils: MediaPlayerUtils = MediaPlayerUtils()
    private var class_id: Int = -1
    /**
     * Each group's questions_list items carry the user's answers (choosePositionList, input),
     * which getJsonArray reads at submit time.
     */
    private val examList = arrayListOf<ExamBean2>()
    /**
     * Set when the activity is constructed, so both the toolbar clock and the submitted duration
     * count from then, not from when the data arrived.
     */
    private var start_time = System.currentTimeMillis()
    /**
     * Reuses the toolbar's right-hand text view as the clock, styled on first access.
     */
    private val tv_time by lazy {
        toolbarRight.apply {
            setDrawableRight(R.mipmap.ic_count_down)
            textSize = 16f
            textColor = ColorUtils.getColor(R.color.black)
        }
    }
    /**
     * Counts up rather than down: the 60,000,000 ms length is just an upper bound, and every
     * one-second tick shows the time elapsed since start_time.
     */
    private val timer by lazy {
        object :
            CountDownTimer(60000000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_time.text = BaseUtils.stringForTime(System.currentTimeMillis() - start_time)
            }

            override fun onFinish() {
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_exam

    override fun hasToolbar() = true

    /**
     * Order matters: review mode hides the bottom bar, then types 22 and 23 show it again so they
     * can still page between groups.
     */
    override fun initView() {
        registerLoadingLoadsir()

        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        if (is_parse) {
            setToolbar("答案解析")
            gone(tv_time, ll_bottom)
        } else {
            setToolbar("")
            visible(tv_time)
        }
        if (type == 22 || type == 23) {//错题&知识弱点
            visible(ll_bottom)
        }
    }

    /**
     * Review mode loads wrong questions (22), weak-knowledge questions (23) or a single parse
     * record; answer mode loads class tasks (20, 21) or a general exam.
     */
    override fun initData() {
        if (is_parse) {
            if (type == 22) {//查看错题
                getErrorExamData()
            } else if (type == 23) {//查看知识弱点
                getKnowledgeExamData()
            } else {
                getParseData()
            }
        } else {
            if (type == 20 || type == 21) {//课堂练习&作业
                getKtlxExamData()
            } else {
                getExamData()
            }
        }
    }

    override fun setListener() {
        // Mirrors the hardware back handling in onKeyDown, so answering can't be left without
        // confirmation.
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

    /**
     * Type 20 or above asks ClassApi with record_id and id, other types ask ExamApi with id; the
     * single returned group replaces examList and its items are flagged is_parse so the fragments
     * show the answers.
     */
    private fun getParseData() {
        val deferred = if (type >= 20)
            RetrofitClient.getInstance().create(ClassApi::class.java)
                .questionsParseAsync(record_id, id)
        else
            api.questionsParseAsync(id)
        launchNet(deferred, object : NetCallBack<ExamBean2>(false) {
            override fun onError(ex: RequestException) {
                super.onError(ex)
                showEmpty()
            }

            override fun onSuccess(data: ExamBean2) {
                examList.clear()
                examList.add(data)
                data.questions_list.forEach {
                    it.is_parse = true
                }
                setExamData()
                showSuccess()
            }

        }, scope)
    }

    /**
     * An error or an empty list shows the empty state; otherwise every item is flagged is_parse
     * before display.
     */
    private fun getErrorExamData() {
        launchNet(api.wrongQuestionAsync(id), object : NetCallBack<List<ExamBean2>>(false) {
            override fun onError(ex: RequestException) {
                super.onError(ex)
                showEmpty()
            }

            override fun onSuccess(data: List<ExamBean2>) {
                if (data.isEmpty()) return showEmpty()
                examList.clear()
                examList.addAll(data)
                data.forEach {
                    it.questions_list.forEach { item ->
                        item.is_parse = true
                    }
                }
                setExamData()
                showSuccess()
            }

        }, scope)
    }

    /**
     * Same flow as getErrorExamData, against the weak-knowledge endpoint.
     */
    private fun getKnowledgeExamData() {
        launchNet(api.weakKnowledgeQuestionAsync(id), object : NetCallBack<List<ExamBean2>>(false) {
            override fun onError(ex: RequestException) {
                super.onError(ex)
                showEmpty()
            }

            override fun onSuccess(data: List<ExamBean2>) {
                if (data.isEmpty()) return showEmpty()
                examList.clear()
                examList.addAll(data)
                data.forEach {
                    it.questions_list.forEach { item ->
                        item.is_parse = true
                    }
                }
                setExamData()
                showSuccess()
            }

        }, scope)
    }

    /**
     * Type 20 loads the classroom task and any other type here (21) loads homework; answers are
     * reset to an empty list and "" so getJsonArray sends "" for anything left unanswered.
     */
    private fun getKtlxExamData() {
        val deferred = if (type == 20)
            RetrofitClient.getInstance().create(ClassApi::class.java).ktlxDetailAsync(
                id
            )
        else
            RetrofitClient.getInstance().create(ClassApi::class.java).homeworkDetailAsync(id)
        launchNet(deferred, object : NetCallBack<ClassTaskBean>(false) {
            override fun onError(ex: RequestException) {
                super.onError(ex)
                showEmpty()
            }

            override fun onSuccess(data: ClassTaskBean) {
                if (data.questions.isEmpty()) return showEmpty()
                examList.clear()
                examList.addAll(data.questions)
                data.questions.forEach {
                    it.questions_list.forEach { item ->
                        item.choosePositionList = arrayListOf()
                        item.input = ""
                    }
                }
                setExamData()
                // The clock starts only after the first group is on screen, but start_time was
                // fixed earlier.
                timer.start()
                showSuccess()
            }

        }, scope)
    }

    private fun getExamData() {
        // sort_type defaults to 2 when the starter does not pass one.
        launchNet(api.getQuestionsAsync2(id, type, sort_type), object : NetCallBack<List<ExamBean2>>(false) {
            override fun onError(ex: RequestException) {
                super.onError(ex)
                showEmpty()
            }

            override fun onSuccess(data: List<ExamBean2>) {
                if (data.isEmpty()) return showEmpty()
                examList.clear()
                examList.addAll(data)
                data.forEach {
                    it.questions_list.forEach { item ->
                        item.choosePositionList = arrayListOf()
                        item.input = ""
                    }
                }
                setExamData()
                timer.start()
                showSuccess()
            }

        }, scope)
    }

    /**
     * Back is consumed here: review mode closes at once, answer mode asks first; other keys keep
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (is_parse) {
                finish()
            } else {
                showFinishDialog()
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The activity closes only when the user confirms; dismissing the dialog keeps the session and
     * its answers.
     */
    private fun showFinishDialog() {
        BaseUtils.confirmDialog(activity, "是否退出？", MaterialDialog.m { dialog, _ ->
            dialog.dismiss()
            finish()
        })
    }

    private fun setExamData() {
        // Resetting the player stops a voice clip from the previous group before the new one is
        // shown.
        mediaPlayerUtils.reset()
        mViewPager.setCurrentItem(0)
        if (!is_parse) {
            setCurrentPosition()
        }
        // Review of types 22 and 23 also needs the progress text and button label, as those
        // screens keep the bottom bar.
        if (type == 22 || type == 23) {
            setCurrentPosition()
        }
        // Requires a non-empty examList with currentPosition inside it; the loaders show the empty
        // state for an empty server list instead of coming here.
        val bean = examList[currentPosition]
        if (bean.is_subject == 1) {
            //答题板布局
            bottomView.layoutParams.height = ScreenUtils.getScreenHeight() / 2
            //有子问题
            tv_timu_type.text = bean.tixing_txt
            tv_timu_score.text = String.format("%s分", bean.total_fraction)
            tv_timu.text = bean.subject_ask
            LogUtils.e("subject_voice_file：" + bean.subject_voice_file)
            if (!bean.subject_voice_file.isNullOrEmpty()) {
                visible(img_subject_voice)
            } else {
                gone(img_subject_voice)
            }
            // The listener is re-set on every call so playback uses the current group's file.
            img_subject_voice.setOnClickListener {
                mediaPlayerUtils.playVoice(bean.subject_voice_file, img_subject_voice, 2)
            }
            // A 1-based counter for tab titles: three sub-questions give 第1问, 第2问, 第3问.
            var position = 0
            mAdapter.clear()
            bean.questions_list.forEach { item ->
                position += 1
                mAdapter.addData(ExamFragment.getInstance(item), String.format("第%s问", position))
            }
            visible(xTabLayout, topView, dragBtn)
            mAdapter.notifyDataSetChanged()
        } else {
            // Single questions get a full-height pane with no tabs, stem area or drag handle.
            bottomView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mAdapter.clear()
            // A single question shows the first item of questions_list, so that list must not be
            // empty.
            mAdapter.addData(ExamFragment.getInstance(bean.questions_list[0]), "")
            mAdapter.notifyDataSetChanged()
            gone(xTabLayout, topView, dragBtn)
        }
    }

    /**
     * For example, currentPosition 2 of 5 groups shows 总进度3/5; at index 4 the button turns into 提交
     * in answer mode, while review mode keeps 下一题.
     */
    private fun setCurrentPosition() {
        if (currentPosition <= examList.size - 1) {
            setToolbar2(String.format("总进度%d/%d", currentPosition + 1, examList.size))
        }
        if (currentPosition + 1 >= examList.size && !is_parse) {
            tv_next.text = "提交"
        } else {
            tv_next.text = "下一题"
        }
    }

    /**
     * At the first group this does nothing.
     */
    private fun previous() {
        if (currentPosition > 0) {
            currentPosition -= 1
            setExamData()
        }
    }

    /**
     * The displayed label decides between submitting and moving on, so these strings must match
     * the ones set in setCurrentPosition.
     */
    private fun next() {
        if (tv_next.text.toString() == "提交") {
            commitDialog()
        } else {
            if (currentPosition < examList.size - 1) {
                currentPosition += 1
                setExamData()
            }
        }
    }

    /**
     * Answers are logged, then on confirmation the duration is taken in whole seconds (125,400 ms
     * gives 125) and submitted.
     */
    private fun commitDialog() {
        examList.forEach {
            it.questions_list.forEach { item ->
                LogUtils.e("${item.choosePositionList}\n${item.input}")
            }
        }
        BaseUtils.confirmDialog(activity, "是否提交？", MaterialDialog.m { dialog, _ ->
            val duration = (System.currentTimeMillis() - start_time) / 1000
            LogUtils.e(String.format("用时%s秒", duration))
            LogUtils.e("答案选项：${getJsonArray()}")
            // For types 20 and 21, type - 19 sends 1 or 2 together with AppConfig.CLASS_ID; other
            // types send their own type to submitQuestionsAsync.
            val deferred = if (type >= 20)
                api.submitQuestions2Async(
                    type - 19,
                    id,
                    duration.toInt(),
                    getJsonArray().toString(),
                    AppConfig.CLASS_ID
                )
            else
                api.submitQuestionsAsync(id, type, duration.toInt(), getJsonArray().toString())
            launchNet(
                deferred,
                object : NetCallBack<CommitBean>(
                    dialog = this@ExamActivity.dialog("提交中")
                ) {
                    // Class tasks tell listeners through Bus with the type and show a toast; other
                    // types open the report for the returned record_id; the activity closes in
                    // both cases.
                    override fun onSuccess(data: CommitBean) {
                        if (type >= 20) {
                            Bus.send(EventRefreshBean(type))
                            ToastUtils.showShort("提交成功")
                        } else {
                            ExamReportActivity.start(activity, data.record_id, type)
                        }
                        finish()
                    }

                }, scope)
        })
    }

    /**
     * Builds one object per sub-question over all groups, in list order. Chosen options take
     * priority and are turned into text by BaseUtils.getOptionsA_E; otherwise typed input is used,
     * otherwise "". For example, item 7 with no choices and input "12" gives selected_answer "12",
     * with 7 under both questions_id and question_id.
     */
    private fun getJsonArray(): JSONArray {
        val array = JSONArray()
        for (bean in examList) {
            for (item in bean.questions_list) {
                val json = JSONObject()
                if (item.choosePositionList.size > 0) {
                    json.put("selected_answer", BaseUtils.getOptionsA_E(item.choosePositionList))
                } else if (!TextUtils.isEmpty(item.input)) {
                    json.put("selected_answer", item.input)
                } else {
                    json.put("selected_answer", "")
                }
                json.put("questions_id", item.id)
                json.put("question_id", item.id)
                array.put(json)
            }
        }
        return array
    }

    companion object {
        /**
         * is_vip is not put in the intent; it only gates launching, and when it is 1,
         * AppConfig.USER must be non-null or the !! throws, and a non-VIP user gets the VIP dialog
         * instead.
         */
        fun start(
            context: Context,
            id: Int,
            type: Int,
            sort_type: Int = 2,
            is_vip: Int = 0,
            parse: Boolean = false,
            record_id: Int = -1
        ) {
            val intent = Intent(context, ExamActivity::class.java)
                .apply {
                    putExtra("id", id)
                    putExtra("type", type)
                    putExtra("parse", parse)
                    putExtra("record_id", record_id)
                    putExtra("sort_type", sort_type)
                }
            if (is_vip == 1) {
                if (AppConfig.USER!!.is_vip == 1) {
                    context.startActivity(intent)
                } else {
                    BaseUtils.showVipDialog(context)
                }
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Stops audio when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        mediaPlayerUtils.pause()
    }

    /**
     * Cancelling the timer stops ticks from writing to the toolbar after the activity is gone.
     */
    override fun onDestroy() {
        mediaPlayerUtils.release()
        timer.cancel()
        super.onDestroy()
    }
}
