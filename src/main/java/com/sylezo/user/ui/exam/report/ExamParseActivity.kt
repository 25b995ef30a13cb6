/*
 * Shows question explanations in a ViewPager of ExamParseFragment pages, laid out by the integer
 * "type" extra that start() puts in the Intent. Type 1 shows one page with the tabs hidden. Type 2
 * adds a knowledge header plus twenty tabbed pages. Type 3 shows twenty tabbed pages on a white
 * tab bar, and any other type shows no pages. start() opens the screen only when the current
 * user's is_vip equals 1.
 */
package com.sylezo.user.ui.exam.report

import android.content.Context
import android.content.Intent
import android.view.View

import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.ColorUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import com.sylezo.user.ui.exam.KnowledgeListActivity
import com.sylezo.user.utils.BaseUtils

import kotlinx.android.synthetic.main.activity_exam_parse.*
import kotlinx.android.synthetic.main.head_knowledge_parse.view.*

class ExamParseActivity : BaseActivity() {
    // Both extras fall back to 1 when absent, so a missing type is treated as the answer view.
    private val type by lazy { intent.getIntExtra("type", 1) }
    private val id by lazy { intent.getIntExtra("id", 1) }
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    private val headView by lazy { View.inflate(activity, R.layout.head_knowledge_parse, null) }

    private fun addFragment() {
        //添加fragment
        for (i in 1..20) {
            mAdapter.addData(
                ExamParseFragment.getInstance(id),
                String.format("第%d题", i)
            )
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun initView() {
        setToolbar(
            when (type) {
                1 -> "答案解析"
                2 -> "知识点详情"
                3 -> "查看错题"
                else -> ""
            }
        )

        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        xTabLayout.tabMode = XTabLayout.MODE_SCROLLABLE
        when (type) {
            1 -> {
                gone(xTabLayout)
                mAdapter.addData(ExamParseFragment.getInstance(id), "")
                mAdapter.notifyDataSetChanged()
            }
            2 -> {
                // The header goes into ll_contain, and its video link opens KnowledgeListActivity
                // with the fixed argument 1.
                ll_contain.addView(headView)
                addFragment()
                headView.apply {
                    tv_knowledge_video.setOnClickListener {
                        KnowledgeListActivity.start(activity, 1)
                    }
                }
            }
            3 -> {
                xTabLayout.setBackgroundColor(ColorUtils.getColor(R.color.white))
                addFragment()
            }
        }

    }

    companion object {
        fun start(context: Context, type: Int, id: Int) {
            //1答案 2 知识点 3 查看错题
            if (AppConfig.USER!!.is_vip == 1) {
                val intent = Intent(context, ExamParseActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("id", id)
                context.startActivity(intent)
            } else BaseUtils.showVipDialog(context)

        }
    }

    override fun getLayoutId(): Int = R.layout.activity_exam_parse
}
