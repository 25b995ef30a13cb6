/*
 * Shows a finished test's report: a header summary and a list of the questions. Type 22 loads the
 * word-test record, fills a header with rank and score statistics, and puts the time used in the
 * toolbar. Any other type loads the practice record and shows the correct rate and completion
 * time. Tapping a row opens AnswerParseActivity with this record id, the row's xiti_id and the
 * same type, so both screens branch on type 22 in the same way.
 */
package com.sylezo.user.ui.home.study

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.study.AnswerReportAdapter
import com.sylezo.user.api.BookApi
import com.sylezo.user.api.ClassApi
import com.sylezo.user.bean.AnswerReportBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.setDrawableRight
import kotlinx.android.synthetic.main.activity_answer_report.*

class AnswerReportActivity : BaseActivity() {

    // Used only on the non-22 branch in initData.
    private val api by lazy { RetrofitClient.getInstance().create(BookApi::class.java) }

    override fun getLayoutId() = R.layout.activity_answer_report

    companion object {
        fun start(context: Context, id: Int, type: Int = 1) {
            val intent = Intent(context, AnswerReportActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    // A missing extra gives -1, which is treated as a practice report because only 22 is tested.
    private val type by lazy { intent.getIntExtra("type", -1) }

    // This record id is forwarded to AnswerParseActivity as its recordId.
    private val id by lazy { intent.getIntExtra("id", -1) }

    private val mAdapter = AnswerReportAdapter()

    override fun initView() {
        setToolbar("答题报告")
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        registerLoadingLoadsir()
    }

    override fun initData() {
        launchNet(
            this, if (type==22){
                RetrofitClient.getInstance().create(ClassApi::class.java).wordTestRecordDetailAsync(id)
            }else {
                api.practiceRecordDetailAsync(id)
            },
            object : NetCallBack<AnswerReportBean>() {
                override fun onSuccess(result: AnswerReportBean) {
                    gone(ll_top2,ll_top2)
                    if (type==22){
                        visible(ll_top1)
                        tv_rank.text = result.ranking
                        tv_wddf.text = result.score
                        tv_pjf.text = result.pinjun_score
                        tv_zgf.text = result.max_score
                        tv_zdf.text = result.min_score
                        // On the word-test branch the time used is shown in the toolbar with a
                        // countdown icon.
                        toolbarRight.text = result.time_use
                        toolbarRight.setDrawableRight(R.mipmap.ic_count_down)
                    }else{
                        visible(ll_top2)
                        // The rate gets a percent sign appended, so 80 becomes "80%".
                        tv_rate.text = "${result.correct_rate}%"
                        tv_time.text = "完成时间：%s".format(result.complete_time)
                    }
                    mAdapter.addData(result.shiti_list)
                    this@AnswerReportActivity.showSuccess()
                }
            }, scope
        )
    }

    override fun setListener() {
        // position indexes the same list that was filled from shiti_list; the VIP check in start
        // may show a dialog instead of opening the screen.
        mAdapter.setOnItemClickListener { _, _, position ->
            AnswerParseActivity.start(activity, id, mAdapter.data[position].xiti_id, type)
        }
    }

}
