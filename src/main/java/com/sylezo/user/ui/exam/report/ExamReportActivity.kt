/*
 * Shows the score report for a finished exam or practice. initView attaches the pager and tabs
 * inside a uiThread block, then initData2 fetches the report for the intent's id, using one of two
 * API calls chosen by type. On success it fills the score texts and the toolbar, and draws a
 * column chart of own score against class average for each item. It then appends answer-sheet and
 * knowledge-point pages. The adapter must already be on the pager, because the fetch only adds
 * pages and notifies it.
 */
package com.sylezo.user.ui.exam.report

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.ConvertUtils
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartVerticalAlignType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAScrollablePlotArea
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis
import com.sylezo.user.R
import com.sylezo.user.api.ExamApi
import com.sylezo.user.bean.ExamReportBean
import com.sylezo.user.NetCallBack
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.setDrawableRight
import kotlinx.android.synthetic.main.activity_exam_report.*

/**
 * @Description 考试、练习结束后数据分析
 */
class ExamReportActivity : BaseActivity() {

    companion object {

        /**
         * The type extra is always written, so a caller that omits type sends -1, which is below
         * 20 and selects answerRecordDetailAsync.
         */
        fun start(context: Context, id: Int, type: Int = -1) {
            val intent = Intent(context, ExamReportActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }

    }


    // The fallback of 1 applies only when the activity is opened without going through start.
    private val type by lazy { intent.getIntExtra("type", 1) }

    private val id by lazy { intent.getIntExtra("id", 1) }

    private val api by lazy { RetrofitClient.getInstance().create(ExamApi::class.java) }

    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    /**
     * 通用的柱状图加载
     */
    @SuppressLint("ClickableViewAccessibility")
    fun configColumnChart(chartView: AAChartView, xData: ArrayList<String>, yData: ArrayList<AASeriesElement>, doubleY: Boolean = false, is_scroll: Boolean = true) {
        // Asks ancestors such as the pager not to intercept touches, so horizontal chart scrolling
        // is not taken over; returning false lets the chart still handle the event.
        chartView.setOnTouchListener { view, _ ->
            (view as AAChartView).requestDisallowInterceptTouchEvent(true)
            return@setOnTouchListener false
        }
        val thisChartModel = AAChartModel.Builder(this)
                .setChartType(AAChartType.Column)
                .setYAxisGridLineWidth(0f)
        // With more than 8 categories (say 9) the plot gets a 1000dp minimum width and starts
        // scrolled to its right end; with 8 or fewer it fits the view.
        if (xData.size > 8) {
            thisChartModel.setScrollablePlotArea(AAScrollablePlotArea().minWidth(ConvertUtils.dp2px(1000f)).scrollPositionX(1f))
        }
        // The model is converted to options so the x-axis categories can be set with a visible
        // axis starting at 0.
        val aaOptions = thisChartModel.build()
                .markerRadius(3f)
                .yAxisTitle("")
                .series(yData.toTypedArray<Any>())
                .aa_toAAOptions()
                .xAxis(AAXAxis().visible(true).min(0f).categories(xData.toTypedArray()))
        chartView.aa_drawChartWithChartOptions(aaOptions)
    }


    fun initData2() {
        // A type of 20 or more (e.g. 20 or 25) calls answerRecordDetail2Async, and anything lower
        // (e.g. 1 or -1) calls answerRecordDetailAsync; the request is tied to scope.
        launchNet(this, if (type >= 20) api.answerRecordDetail2Async(id) else api.answerRecordDetailAsync(id), object : NetCallBack<ExamReportBean>() {
            override fun onSuccess(result: ExamReportBean) {
                findViewById<TextView>(R.id.tv_rank).text = result.ranking
                findViewById<TextView>(R.id.tv_wddf).text = result.score
                findViewById<TextView>(R.id.tv_pjf).text = result.pinjun_score
                findViewById<TextView>(R.id.tv_zgf).text = result.max_score
                findViewById<TextView>(R.id.tv_zdf).text = result.min_score
                toolbarRight.apply {
                    text = result.time_use
                    setDrawableRight(R.mipmap.ic_count_down)
                }

                //图表数据
                if (result.zhuxing_list.isNullOrEmpty()) {
                    // A null or empty list hides the whole chart block instead of drawing an empty
                    // chart.
                    gone(ll_chart)
                } else {
                    val x = ArrayList<String>()
                    val myScore = ArrayList<Any>()
                    val classScore = ArrayList<Any>()

                    // Fills three index-aligned lists, so x[i] labels the bars myScore[i] and
                    // classScore[i].
                    result.zhuxing_list.forEach {
                        x.add(it.name)
                        myScore.add(it.my_score)
                        classScore.add(it.class_score)
                    }
                    configColumnChart(chartView, x, arrayListOf(
                        newAASeriesElement("得分", "#FF8A26", "分", "{y}分", myScore),
                        newAASeriesElement("班级平均分", "#449FED", "分", "{y}分", classScore)
                    ))
                }

                // The tab order follows the order of insertion, and notifyDataSetChanged makes the
                // already-attached pager show the new pages.
                mAdapter.addData(SheetFragment.getInstance(type, id, result.shiti_list), "答题卡")
                mAdapter.addData(KnowledgeFragment.getInstance(result.knowledge_list), "知识点")
                mAdapter.notifyDataSetChanged()

                // Ends the loading state registered in initView; without it the loading view stays
                // over the report.
                showSuccess()
            }
        }, scope)

    }


    override fun initView() {
        setToolbar("练习报告")
        // Registered before the fetch, so showSuccess has a loading state to leave.
        registerLoadingLoadsir()

        uiThread(this, 500) {
            mViewPager.adapter = mAdapter
            xTabLayout.setupWithViewPager(mViewPager)
            xTabLayout.tabMode = XTabLayout.MODE_SCROLLABLE
            initData2()
        }
    }

    // Builds one bar series on y-axis index y (default 0). Labels sit inside the top of each bar
    // in the series colour, rendered with format (e.g. "{y}分" shows 85 as 85分), and the tooltip
    // adds the unit as a suffix.
    fun newAASeriesElement(name: String, color: String, unit: String, format: String, data: ArrayList<Any>, y: Int = 0) = AASeriesElement().name(name)
            .color(color)
            .yAxis(y)
            .data(data.toTypedArray())
            .tooltip(AATooltip().valueSuffix(unit))
            .dataLabels(AADataLabels().enabled(true).inside(true).verticalAlign(AAChartVerticalAlignType.Top).color(color).format(format))


    override fun getLayoutId(): Int {
        return R.layout.activity_exam_report
    }

}
