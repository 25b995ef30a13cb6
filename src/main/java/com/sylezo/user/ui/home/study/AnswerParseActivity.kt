/*
 * Shows the answer explanation for one question: start opens the screen only for VIP users and
 * shows the VIP dialog to everyone else. When the screen loads, initData picks the endpoint by
 * type. Type 22 queries the word-test detail with both the record id and the question id; every
 * other type queries the practice detail by question id alone. One success callback then fills
 * every view from the ExamBean. For question type (tixing) 3, the title is hidden and played as
 * audio when the voice icon is tapped.
 */
package com.sylezo.user.ui.home.study

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.ClassApi
import com.sylezo.user.api.ExamApi
import com.sylezo.user.bean.ExamBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils
import com.sylezo.user.utils.MediaPlayerUtils
import kotlinx.android.synthetic.main.activity_answer_parse.*

class AnswerParseActivity : BaseActivity() {

    // Only the value 22 is checked later, so a missing extra (default 1) takes the practice path.
    private val type by lazy { intent.getIntExtra("type", 1) }

    private val recordId by lazy { intent.getIntExtra("record_id", 1) }

    private val questionId by lazy { intent.getIntExtra("question_id", 1) }

    companion object {
        fun start(context: Context, recordId: Int, questionId: Int, type: Int) {
            // AppConfig.USER must be set before this is called, because !! throws on null; only
            // is_vip equal to 1 opens the screen.
            if (AppConfig.USER!!.is_vip==1) {
                val intent = Intent(context, AnswerParseActivity::class.java)
                intent.putExtra("record_id", recordId)
                intent.putExtra("question_id", questionId)
                intent.putExtra("type", type)
                context.startActivity(intent)
            }else{
                BaseUtils.showVipDialog(context)
            }
        }
    }

    val mediaUtils = MediaPlayerUtils()

    override fun getLayoutId() = R.layout.activity_answer_parse

    override fun initView() {
        setToolbar("答案解析")
        registerLoadingLoadsir()
    }

    override fun initData() {
        // recordId only reaches the server on the type 22 branch.
        launchNet(this, if (type==22) {
            RetrofitClient.getInstance().create(ClassApi::class.java).wordTestShitiDetailAsync(recordId,questionId)
        }else {
            RetrofitClient.getInstance().create(ExamApi::class.java).practiceShitiDetailAsync(questionId)
        },
            object : NetCallBack<ExamBean>() {
                override fun onSuccess(result: ExamBean) {
                    // For tixing 3 the title is not shown as text and is handed to the player
                    // instead.
                    img_voice.visibility = if (result.tixing==3) View.VISIBLE else View.GONE
                    tv_word.text = if (result.tixing==3) "" else result.title
                    val views = arrayListOf(tv_A, tv_B, tv_C, tv_D)
                    // Options fill the four fixed views in order, so at most four are expected; a
                    // fifth would index past the list and throw. An option "A" with text "x"
                    // becomes "A、x".
                    result.options.forEachIndexed { index, item ->
                        views[index].text = String.format("%s、%s", item.option, item.option_txt)
                    }
                    img_voice.setOnClickListener {
                        mediaUtils.playVoice(result.title, img_voice, 1)
                    }
                    // The colour changes only when is_correct is 0; any other value keeps the
                    // layout's colour.
                    if (result.is_correct==0){
                        tv_my_answer.setTextColor(ColorUtils.string2Int("#FF6B53"))
                    }
                    tv_my_answer.text = result.selected_answer
                    // Any is_correct other than 1 shows the wrong-answer icon.
                    img_dc.setImageResource(if (result.is_correct==1) R.mipmap.ic_dui else R.mipmap.ic_cuo)
                    tv_zqda.text = result.answer
                    tv_eg.text = result.liju_riwen
                    tv_eg_chinese.text = result.liju_fanyi
                    this@AnswerParseActivity.showSuccess()
                }
            }, scope)
    }

}
