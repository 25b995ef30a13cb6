/*
 * Loads one question's detail from ExamApi using the questions_id argument and fills the
 * explanation layout with it. getInstance() stores the id in the arguments, initView() registers
 * view.layout for loading states, and initData() starts the request through launchNet in this
 * fragment's scope. On success every field is written and then showSuccess() is called. The voice
 * button plays through the fragment's own MediaPlayerUtils.
 */
package com.sylezo.user.ui.exam.report

import android.text.TextUtils
import android.view.View

import androidx.core.os.bundleOf

import com.blankj.utilcode.util.ColorUtils
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.ExamApi
import com.sylezo.user.bean.ExamBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseFragment
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.loadRound
import com.sylezo.user.utils.MediaPlayerUtils

import kotlinx.android.synthetic.main.fragment_exam_parse.view.*

class ExamParseFragment : BaseFragment() {
    // Falls back to 1 when the arguments or the key are missing.
    private val questions_id by lazy { arguments?.getInt("questions_id", 1) ?: 1 }
    internal val mediaUtils = MediaPlayerUtils()

    override fun initData() {
        launchNet(
            this,
            RetrofitClient.getInstance().create(ExamApi::class.java).questionsDetailAsync(questions_id),
            object : NetCallBack<ExamBean>() {
                override fun onSuccess(result: ExamBean) {
                    view.tv_type.text = result.subject_type_txt
                    view.tv_score.text = String.format("%s分", result.fraction)
                    view.tv_title.text = result.title
                    // An empty voice_file hides the play icon, so the click listener below can
                    // only be reached when there is a file.
                    view.img_voice.visibility =
                        if (TextUtils.isEmpty(result.voice_file)) View.GONE else View.VISIBLE
                    if (TextUtils.isEmpty(result.images)) gone(view.img_pic) else {
                        visible(view.img_pic)
                        view.img_pic.loadRound(result.images)
                    }
                    view.img_voice.setOnClickListener {
                        mediaUtils.playVoice(result.voice_file, view.img_voice, 2)
                    }

                    // Type 5 shows the et_content field instead of the option list; every other
                    // type fills the four option rows.
                    if (result.subject_type == 5) {//判断题目类型
                        visible(view.et_content)
                        gone(view.ll_options)
                    } else {
                        val options = arrayListOf(
                            view.tv_A,
                            view.tv_B,
                            view.tv_C,
                            view.tv_D
                        )
                        // Index i of result.options fills row i, so the list needs at least four
                        // entries or the lookup throws, and entries beyond four are ignored. For
                        // example, option A with text X shows as "A、X".
                        options.forEachIndexed { index, textView ->
                            result.options[index].apply {
                                textView.text = String.format("%s、%s", option, option_txt)
                            }
                        }
                    }


                    //我的答案是否正确 是否正确：1=是，0=否 是否显示红色
                    if(result.is_correct==0){
                        view.tv_my_answer.setTextColor(ColorUtils.string2Int("#FF6B53"))
                    }
                    view.tv_my_answer.text = result.selected_answer
                    view.img_dc.setImageResource(if(result.is_correct==1) R.mipmap.ic_dui else R.mipmap.ic_cuo)

                    view.tv_zqda.text = result.answer
                    // Empty or null analysis and knowledge show 无 instead.
                    view.tv_analysis.text =
                        if (!TextUtils.isEmpty(result.analysis)) result.analysis else "无"
                    view.tv_knowledge.text =
                        if (!TextUtils.isEmpty(result.knowledge)) result.knowledge else "无"
                    showSuccess()
                }
            },
            scope
        )
    }

    override fun initView() {
        registerLoadingLoadsir(view.layout)
    }

    companion object {
        fun getInstance(questions_id: Int): ExamParseFragment {
            val fragment = ExamParseFragment()
            val bundle = bundleOf("questions_id" to questions_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_exam_parse
}
