/*
 * Runs one word-study session in an Activity: it loads a list of words, either new words for a
 * book or review words for a date, and shows them one at a time with up to four answer options, a
 * tip panel and voice buttons. `current` is a 1-based position into `list` that drives the title,
 * the bound word and every click handler. A word moves on either through `study`, whose request
 * success calls `next`, or directly through the remember button. After the last word it opens the
 * success screen and finishes. For new-word sessions left early, `onDestroy` uploads the elapsed
 * seconds instead.
 */
package com.sylezo.user.ui.home.memory

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.WordApi
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.WordBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.loadRound
import com.sylezo.user.utils.BaseUtils
import com.sylezo.user.utils.MediaPlayerUtils
import kotlinx.android.synthetic.main.activity_memory_word.*

class MemoryWordActivity : BaseActivity() {

    private val api: WordApi by lazy {
        RetrofitClient.getInstance().create(WordApi::class.java)
    }

    private val mediaPlayerUtils = MediaPlayerUtils()

    // A value of 1 means new words; any other value loads a review list, with `type - 1` passed to
    // the request (type 2 sends 1).
    private val type: Int by lazy { intent.getIntExtra("type", 1) }
    private val bookId: Int by lazy { intent.getIntExtra("book_id", 1) }
    private val studyDate: String by lazy { intent.getStringExtra("study_date") }
    private val titleFormat by lazy {
        if (type == 1) "今日新学%d/%d" else "今日复习%d/%d"
    }

    private val list = ArrayList<WordBean>()
    // Stays at 1 until `next` runs, so `list[current - 1]` is always the word on screen.
    private var current = 1

    override fun initData() {
        val deferred = if (type == 1) api.wordListAsync(bookId)
        else api.reviewRodayAsync(type - 1, studyDate)
        launchNet(deferred, object : NetCallBack<List<WordBean>>() {

            override fun onError(e: RequestException) {
                super.onError(e)
                showEmpty()
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(result: List<WordBean>) {
                // An empty list shows the empty state and returns before the timer starts or any
                // word is bound.
                if (result.isEmpty()) return showEmpty()
                list.clear()
                list.addAll(result)
                // With ten words and type 1, the title reads 今日新学1/10.
                tv_title.text = String.format(titleFormat, current, list.size)
                setData(list[0])
                // The timer only refreshes the label; the elapsed time counts from `startTime`,
                // which is set when the Activity object is built, not here.
                timer.start()
                showSuccess()
            }
        }, scope)
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, ll_title)
        registerLoadingLoadsir(ll_study)
    }


    override fun setListener() {
        img_quit.setOnClickListener {
            showFinishDialog()
        }
        // The word does not advance here; `study`'s success callback calls `next` once the server
        // accepts it.
        tv_master.setOnClickListener {
            study(list[current - 1].word_id)
        }
        tv_hint.setOnClickListener {
            mediaPlayerUtils.pause()
            visible(ll_tip)
        }

        // Moves on without any request, unlike `tv_master`.
        tv_remember.setOnClickListener {
            gone(ll_tip)
            next()
        }
        img_voice.setOnClickListener {
            // The three voice buttons each pass their own icon view and a different third
            // argument, 1, 2 or 3.
            mediaPlayerUtils.playVoice(list[current - 1].title, img_voice, 1)
        }
        img_tip_word_voice.setOnClickListener {
            mediaPlayerUtils.playVoice(list[current - 1].word_voice, img_tip_word_voice, 2)
        }
        ll_eg.setOnClickListener {
            mediaPlayerUtils.playVoice(list[current - 1].liju_voice, img_tip_eg_voice, 3)
        }
    }

    // `next` pauses any voice and advances; going past the end ends the session. With 5 words,
    // current goes from 5 to 6, which is more than 5, so the session finishes.
    private fun next() {
        mediaPlayerUtils.pause()
        current += 1
        if (current > list.size) {
            // Whole seconds since `startTime`; for example, 95,400 ms becomes 95.
            val costTime = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            if (type == 1)
                MemorySuccessActivity.start(activity, type, bookId.toString(), costTime)
            else {
                // Review sessions pass the first word's `review_id` rather than the book id.
                MemorySuccessActivity.start(activity, type, list[0].review_id.toString(), costTime)
            }
            // Set before `finish` so that `onDestroy` skips the time upload for a completed
            // session.
            isFinish = true
            finish()
        } else {
            tv_title.text = String.format(titleFormat, current, list.size)
            gone(ll_tip)
            setData(list[current - 1])
        }
    }

    private fun setData(item: WordBean) {
        // A `tixing` of 3 hides the word text and shows the voice button, and the tip shows `riyu`
        // instead of the title.
        if (item.tixing == 3) {
            tv_word.text = ""
            visible(img_voice)
            tv_tip_word.text = item.riyu
        } else {
            gone(img_voice)
            tv_word.text = item.title
            tv_tip_word.text = item.title
        }
        tv_tip_chinses.text = item.hanyu
        tv_tip_eg.text = item.liju_riwen
        tv_tip_eg_chinese.text = item.liju_fanyi

        // Clears the image when there is none, so the previous word's picture does not stay
        // visible.
        if (!TextUtils.isEmpty(item.image)) img_pic.loadRound(item.image) else img_pic.setImageDrawable(null)

        // All four option views are reset and hidden first, so that state from the previous word
        // does not carry over.
        val optionsViewList = arrayListOf(tv_A, tv_B, tv_C, tv_D)
        optionsViewList.forEach {
            it.setBackgroundResource(R.drawable.bg_normal_options)
            it.setCompoundDrawables(null, null, null, null)
            gone(it)
        }
        // Options fill A to D in order; the views past the word's options stay hidden.
        item.options.forEachIndexed { index, option ->
            visible(optionsViewList[index])
            optionsViewList[index].text = String.format("%s、%s", option.option, option.option_txt)
            // Each click first resets every option, so only the latest wrong choice is marked.
            optionsViewList[index].setOnClickListener { view ->
                optionsViewList.forEach {
                    it.setBackgroundResource(R.drawable.bg_normal_options)
                    it.setCompoundDrawables(null, null, null, null)
                }
                if (option.option == item.answer) {
                    visible(ll_tip)
                    playVoice(true)
                } else {
                    playVoice(false)
                    view.setBackgroundResource(R.drawable.bg_error_options)
                    val drawable = ContextCompat.getDrawable(activity, R.mipmap.ic_cha)!!
                    // `setCompoundDrawables` draws with the drawable's own bounds, so the bounds
                    // must be set first or the icon will not appear.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    (view as TextView).setCompoundDrawables(null, null, drawable, null)
                }
            }
        }
    }

    fun playVoice(right: Boolean) {
        val rid =
            if (right) R.raw.right
            else R.raw.wrong
        // A new player is made for each answer and releases itself when playback completes.
        val mediaPlayer: MediaPlayer = MediaPlayer.create(this, rid)
        mediaPlayer.setOnCompletionListener { it.release() }
        mediaPlayer.start()
    }

    private fun showFinishDialog() {
        BaseUtils.confirmDialog(
            activity, "确定退出吗?", MaterialDialog.SingleButtonCallback { dialog, _ ->
                dialog.dismiss()
                // Leaving through this dialog keeps `isFinish` false, so a new-word session still
                // uploads its time in `onDestroy`.
                finish()
            }, title = ""
        )
    }

    private var isFinish = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showFinishDialog()
            // The back key opens the confirm dialog instead of closing the screen.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_memory_word
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    /**
     * 开始计时
     */
    val startTime = System.currentTimeMillis()
    private val timer by lazy {
        // It runs for 60,000,000 ms, which is 1000 minutes, ticking each second. `onTick` shows
        // the time elapsed since `startTime`, not the time remaining.
        object : CountDownTimer(60000000, 1000) {
            override fun onTick(p0: Long) {
                activity.tv_time.text = BaseUtils.stringForTime(System.currentTimeMillis() - startTime)
            }

            override fun onFinish() {

            }
        }
    }

    private fun study(wordId: Int) {
        // New-word sessions mark the word as studied; review sessions mark it as mastered.
        val deferred = if (type == 1) api.studyWordAsync(wordId)
        else api.masterWordAsync(wordId)

        launchNet(deferred, object : NetCallBack<String>() {
            override fun onSuccess(result: String) {
                // A second tap on the same word asks again; only the first answer moves on.
                if (list.getOrNull(current - 1)?.word_id == wordId) next()
            }
        }, scope)
    }

    /**
     * 学习时间上传
     */
    private fun studyTime() {
        // Measures the same span from `startTime` as `next` does, in whole seconds.
        val costTime = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        LogUtils.e(String.format("用时%s秒", costTime))
        launchNet(api.studyTimeAsync(bookId.toString(), costTime), object : NetCallBack<CommitBean>() {
            override fun onSuccess(result: CommitBean) {
                LogUtils.e("设置学习时间")
            }
        })
    }

    override fun onDestroy() {
        // The timer is cancelled first so that `onTick` stops writing to the view.
        timer.cancel()
        if (type == 1 && !isFinish) {
            studyTime()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stops word audio when the screen leaves the foreground.
        mediaPlayerUtils.pause()
    }

    companion object {
        /**
         * 打开记忆单词页面
         */
        fun start(context: Context, type: Int, bookId: Int = -1, study_date: String = "") {
            val intent = Intent(context, MemoryWordActivity::class.java)
            intent.putExtra("type", type)
            // If the caller leaves these out, they are sent as -1 and "", so the Activity's own
            // fallback of 1 for `book_id` is only used when the extra is missing altogether.
            intent.putExtra("book_id", bookId)
            intent.putExtra("study_date", study_date)
            context.startActivity(intent)
        }
    }
}
