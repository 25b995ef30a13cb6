/*
 * Runs a word-study session: initData fetches one page of words through BookApi, using the extras
 * packed by start, and then shows one word at a time. Each word starts with a five-second
 * countdown, after which its Chinese meaning is shown. The field current is a 1-based position
 * that next, the title and every click handler share. "Know" reports the word as studied and
 * advances; "unknow" opens the tip panel, whose "remember" button advances without reporting. Once
 * current passes the list size, StudyFinishActivity opens and this screen finishes.
 */
package com.sylezo.user.ui.home.study

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.blankj.utilcode.util.LogUtils
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.BookApi
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.WordBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.loadRound
import com.sylezo.user.utils.BaseUtils
import com.sylezo.user.utils.MediaPlayerUtils
import kotlinx.android.synthetic.main.activity_study_word.*

/**
 * 学习单词，生词
 */
class StudyWordActivity : BaseActivity() {
    private val api by lazy { RetrofitClient.getInstance().create(BookApi::class.java) }
    private val mediaPlayerUtils = MediaPlayerUtils()

    // A type of 1, which is also the default when the extra is missing, gives the new-words title;
    // any other value gives the review title.
    private val type by lazy {
        intent.getIntExtra("type", 1)
    }
    // groupId, lessonId and num fall back to -1 when absent and are passed unchanged to the word
    // request in initData.
    private val groupId by lazy {
        intent.getIntExtra("group_id", -1)
    }
    private val lessonId by lazy {
        intent.getIntExtra("lesson_id", -1)
    }
    private val num by lazy {
        intent.getIntExtra("num", -1)
    }
    private val titleFormat by lazy {
        if (type == 1) "今日新学%d/%d" else "今日复习%d/%d"
    }
    private val list = arrayListOf<WordBean>()
    // Starts at 1, so list[current - 1] is the word on screen; handlers that read it rely on
    // initData having filled list.
    private var current = 1

    // With 3 words, calling this at current 3 raises it to 4, which is greater than 3, so the
    // finish screen opens. The early return then skips the view and timer reset below. At current
    // 1, it moves to word 2 and the title reads "2/3".
    private fun next() {
        mediaPlayerUtils.pause()
        //判断数据是否学完，如果没学完，就进入下一个数据源
        current++
        if (current > list.size) {
            //进入完成背单词页面

            StudyFinishActivity.start(activity, type, groupId)
            finish()
            return
        } else {
            setData(list[current - 1])
            tv_title.text = String.format(titleFormat, current, list.size)
        }
        gone(ll_tip)
        // Cancelling before starting restarts the countdown at its full length for the new word,
        // while the meaning, tip and examples are hidden again.
        countDownTimer.cancel()
        visible(tv_explain)
        visible(tv_count_down)
        visible(tv_look_eg)
        gone(ll_eg)
        gone(tv_chinese)
        countDownTimer.start()
    }

    /**
     * 设置数据
     */
    private fun setData(item: WordBean) {

        // With jiaming present the word shows as "hanzi(jiaming)"; with jiaming empty, only
        // rb_hanzi is shown.
        val word = if (TextUtils.isEmpty(item.jiaming)) {
            item.rb_hanzi
        } else {
            String.format("%s(%s)", item.rb_hanzi, item.jiaming)
        }
        tv_word.text = word
        tv_chinese.text = item.hanyu
        tv_eg.text = item.liju_riwen
        tv_eg_chinese.text = item.liju_fanyi

        //小贴士
        tv_tip_word.text = word
        tv_tip_chinses.text = item.hanyu
        tv_tip_eg.text = item.liju_riwen
        tv_tip_eg_chinese.text = item.liju_fanyi

        // With an empty image, img_pic is left untouched and keeps whatever it showed before.
        if (!TextUtils.isEmpty(item.image)) {
            img_pic.loadRound(item.image)
        }
    }

    private fun showFinishDialog() {
        // Only the confirming callback closes the activity; dismissing the dialog any other way
        // leaves the session running.
        BaseUtils.confirmDialog(activity, "确定退出吗?", object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
                finish()
            }
        }, title = "")
    }

    // Runs 5000 ms with a tick every 1000 ms; onTick shows whole seconds left, so 4999 ms reads
    // "4s". invisible keeps the hidden views' layout space.
    private val countDownTimer by lazy {
        object : CountDownTimer((1 + 4).toLong() * 1000, 1000) {
            override fun onFinish() {
                visible(tv_chinese)
                invisible(tv_explain)
                invisible(tv_count_down)
            }

            override fun onTick(time: Long) {
                activity.tv_count_down.text = String.format("%ds后自动显示", time / 1000)
            }
        }
    }

    /**
     * 学习过的单词
     * @param word_id 单词ID
     */
    private fun studyWord(word_id: Int) {
        // Success is only logged; failures go to NetCallBack's default handling.
        launchNet(this, api.studyWordAsync(word_id),
            object : NetCallBack<String>() {
                override fun onSuccess(result: String) {
                    LogUtils.e("学习成功")
                }
            }, scope)
    }

    override fun initData() {
        launchNet(this,
            api.getBookWordAsync(groupId, lessonId, 1, num),
            object : NetCallBack<Page<WordBean>>() {
                override fun onSuccess(result: Page<WordBean>) {
                    // An empty page shows the empty state and leaves list empty.
                    if (result.data.isEmpty()) return showEmpty()
                    list.clear()
                    list.addAll(result.data)
                    tv_title.text = String.format(titleFormat, current, list.size)
                    setData(list[0])
                    showSuccess()
                }

                // Any load failure closes the screen after the default error handling.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    finish()
                }
            }, scope)
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, ll_title)
        registerLoadingLoadsir()
        // Started here, before data arrives, so the first word's countdown begins as the view
        // opens.
        countDownTimer.start()
    }

    override fun onDestroy() {
        // Releasing the player and cancelling the timer stops callbacks from touching views after
        // destroy.
        mediaPlayerUtils.getMeMediaPlayer()?.release()
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showFinishDialog()
            // Returning false without calling super keeps back from closing the screen directly;
            // the dialog decides instead.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        mediaPlayerUtils.pause()
        super.onPause()
    }

    override fun setListener() {
        img_quit.setOnClickListener {
            showFinishDialog()
        }
        tv_know.setOnClickListener {
            // Only this path reports the word to the server; advancing through "remember" does
            // not.
            studyWord(list[current - 1].id)
            next()
        }
        tv_unknow.setOnClickListener {
            // The countdown keeps running while the tip panel is open.
            mediaPlayerUtils.pause()
            visible(ll_tip)
        }
        tv_remember.setOnClickListener {
            gone(ll_tip)
            next()
        }
        tv_look_eg.setOnClickListener {
            invisible(tv_look_eg)
            visible(ll_eg)
        }

        //点击播放词语语音
        img_voice.setOnClickListener {
            mediaPlayerUtils.playVoice(list[current - 1].word_voice, img_voice, 2)
        }
        //例句语音
        ll_eg_voice.setOnClickListener {
            mediaPlayerUtils.playVoice(list[current - 1].liju_voice, img_eg_voice, 3)
        }
        //小贴士单词语音
        ll_tip_word_voice.setOnClickListener {
            mediaPlayerUtils.playVoice(list[current - 1].word_voice, img_word_voice, 3)
        }
        //小贴例句语音
        ll_tip_eg.setOnClickListener {
            mediaPlayerUtils.playVoice(list[current - 1].liju_voice, img_tip_eg_voice, 3)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_study_word

    override fun hasToolbar(): Boolean = false

    companion object {

        /**
         * The extra keys must match those read by the lazy fields above.
         */
        fun start(context: Context, type: Int, groupId: Int, lessonId: Int, num: Int) {
            val intent = Intent(context, StudyWordActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("group_id", groupId)
            intent.putExtra("lesson_id", lessonId)
            intent.putExtra("num", num)
            context.startActivity(intent)
        }
    }

}
