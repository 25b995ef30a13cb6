/*
 * Drives the exam screens under Robolectric against the stub server, then checks both what the
 * user sees and what the stub's tables hold afterwards. Each step finds the intent the last screen
 * started with started, builds that screen with Ui.open, and waits with shown for a visible
 * fragment. Answers are given by tapping option rows on the ExamFragment whose title matches,
 * through page. The tests then read the report, the record rows and the VIP dialogs. Every
 * expected name, count and score comes from the data the stub is seeded with.
 */
package com.sylezo.user

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAOptions
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.sylezo.user.api.ExamApi
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.bean.KnowledgeBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.stub.ApiServer
import com.sylezo.user.stub.find
import com.sylezo.user.stub.i
import com.sylezo.user.stub.set
import com.sylezo.user.stub.rows
import com.sylezo.user.ui.HomeFragment
import com.sylezo.user.ui.MainActivity
import com.sylezo.user.ui.exam.DragActivity
import com.sylezo.user.ui.exam.ExamActivity
import com.sylezo.user.ui.exam.ExamFragment
import com.sylezo.user.ui.exam.ExamListActivity
import com.sylezo.user.ui.exam.KnowledgeListActivity
import com.sylezo.user.ui.exam.PastExamGroupActivity
import com.sylezo.user.ui.exam.PastExamListActivity
import com.sylezo.user.ui.exam.report.ExamParseActivity
import com.sylezo.user.ui.exam.report.ExamParseFragment
import com.sylezo.user.ui.exam.report.ExamReportActivity
import com.sylezo.user.ui.exam.report.KnowledgeFragment
import com.sylezo.user.ui.exam.report.SheetFragment
import com.sylezo.user.ui.home.study.StudyActivity
import com.sylezo.user.ui.home.study.StudyFragment
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Robolectric runs these tests on the JVM with shadowed Android classes, so dialogs and started
 * intents can be inspected through ShadowDialog and shadowOf.
 */
@RunWith(RobolectricTestRunner::class)
class ExamTest {

    /**
     * Runs before each test: serve, then signIn. The tests still wait for AppConfig.USER before
     * using the home tiles.
     */
    @Before
    fun setUp() {
        serve()
        signIn()
    }

    /**
     * Ui.open builds the class named in the intent's component, so the intent must name one
     * explicitly or the !! throws.
     */
    private fun <T : Activity> open(intent: Intent): T = Ui.open(intent)

    /**
     * The receiver must be a FragmentActivity or the cast throws. The match is stored in f as a
     * side effect of the waitUntil condition, so f!! is only reached after the condition has held.
     */
    private inline fun <reified F : androidx.fragment.app.Fragment> Activity.shown(crossinline ok: (F) -> Boolean = { true }): F {
        var f: F? = null
        // A fragment whose view is not yet attached to the window is skipped, so a page that
        // exists but is not on screen is never returned.
        waitUntil { (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<F>()
            .firstOrNull { it.view?.isAttachedToWindow == true && ok(it) }?.also { f = it } != null }
        return f!!
    }

    /** The question page that shows [title]. */
    private fun page(exam: Activity, title: String): View =
        exam.shown<ExamFragment> { it.requireView().findViewById<TextView>(R.id.tv_title).text.toString() == title }.requireView()

    @Test
    fun takeALessonPaperHandItInAndReadTheReport() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.shown<HomeFragment>()
        // The tile is tapped only after the signed-in user has been loaded into AppConfig.USER.
        waitUntil { AppConfig.USER != null }
        home.requireView().findViewById<View>(R.id.img_ptxt).performClick()
        val study = open<StudyActivity>(started(main))
        val lesson = study.shown<StudyFragment>()
        waitUntil { lesson.mAdapter.data.size == 2 }
        assertEquals("Section A 配套习题", (lesson.mAdapter.data[0] as ExamPaperBean).name)
        // The position counts data rows only; Ui.tap adds the adapter's header count itself.
        Ui.tap(lesson.recyclerView, 0)

        val exam = open<ExamActivity>(started(study))
        val next = exam.findViewById<TextView>(R.id.tv_next)
        page(exam, "—What's your name? —___ name is Gina.").findViewById<View>(R.id.ll_B).performClick()
        next.performClick()
        page(exam, "ruler 的正确拼写是？").findViewById<View>(R.id.ll_C).performClick()
        next.performClick()
        page(exam, "用英语写出“早上好”。").findViewById<EditText>(R.id.et_content).setText("Good morning")
        // On the last question the next button reads 提交. Tapping it opens a dialog, and Ui.confirm
        // taps its 确认.
        assertEquals("提交", next.text)
        next.performClick()
        Ui.confirm()

        val report = open<ExamReportActivity>(started(exam))
        waitUntil { report.findViewById<TextView>(R.id.tv_wddf).text == "10" }
        assertEquals("第1名", report.findViewById<TextView>(R.id.tv_rank).text)
        // The last records row is the submission just made, with its answers in question order.
        val record = rows("records").last()
        assertEquals(listOf(1, 0, 1), record.getAsJsonArray("answers").map { it.asJsonObject.i("ok") })
        // the whole report, chart rows and all, can pass as an extra
        val whole = runBlocking { RetrofitClient.getInstance().create(ExamApi::class.java).answerRecordDetailAsync(record.i("id")).await() }.data!!
        assertTrue(whole.zhuxing_list.isNotEmpty())
        // writeObject throws NotSerializableException if any nested field, including the chart
        // rows, is not Serializable.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(whole)
        // The sheet shows one row for each of the three answered questions.
        val sheet = report.shown<SheetFragment>()
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, Ui.data(list).size)

        // re-reading a question with its analysis is for VIP users
        Ui.tap(list, 1)
        // A plain user gets a dialog, and no screen is started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(report).nextStartedActivity)

        // the chart: my points by kind of question, beside the average; the 知识点 tab: each point's questions and error rate
        val chart = AAChartView::class.java.getDeclaredField("options").apply { isAccessible = true }.get(report.findViewById(R.id.chartView)) as AAOptions
        assertEquals(listOf("单选题", "问答题"), chart.xAxis!!.categories!!.toList())
        // Series 0 is the user's own points per category, in the same order as the x-axis
        // categories.
        assertEquals(listOf(5.0, 5.0), (chart.chartModel.series[0] as AASeriesElement).data.toList())
        // Tab 1 is 知识点.
        report.findViewById<TabLayout>(R.id.xTabLayout).getTabAt(1)!!.view.performClick()
        val points = report.shown<KnowledgeFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // shifenlv is the error rate. 词汇与拼写 covers the wrong second question plus one right one,
        // so 1 of 2 gives 50%; 代词与be动词 has no wrong answer, so 0%.
        assertEquals(listOf("代词与be动词 0%", "词汇与拼写 50%"), Ui.data(points).map { (it as KnowledgeBean).let { k -> "${k.title} ${k.shifenlv}" } })

        // the analysis screen (which only its start() opens) and a knowledge point's videos are for VIP users
        val wrong = record.getAsJsonArray("answers")[1].asJsonObject.i("id")
        // For a plain user start() opens nothing.
        ExamParseActivity.start(report, 1, wrong)
        assertNull(shadowOf(report).nextStartedActivity)
        // VIP is set both on the stub's user row and on the in-memory AppConfig.USER, so the flag
        // agrees wherever it is read.
        find("users", 1)!!["is_vip"] = 1
        AppConfig.USER!!.is_vip = 1
        ExamParseActivity.start(report, 1, wrong)
        val parse = open<ExamParseActivity>(started(report)).shown<ExamParseFragment>().requireView()
        // The correct answer is shown once the detail has loaded, which gates the assertions
        // below.
        waitUntil { parse.findViewById<TextView>(R.id.tv_zqda).text == "A" }
        assertEquals(listOf("ruler 的正确拼写是？", "A、R-U-L-E-R", "C", "ruler：尺子。", "词汇与拼写"),
            listOf(R.id.tv_title, R.id.tv_A, R.id.tv_my_answer, R.id.tv_analysis, R.id.tv_knowledge).map { parse.findViewById<TextView>(it).text.toString() })
        // The first argument is 2 here, against 1 above, for the first answer's record; that
        // screen leads to the knowledge videos.
        ExamParseActivity.start(report, 2, record.getAsJsonArray("answers")[0].asJsonObject.i("id"))
        val point = open<ExamParseActivity>(started(report))
        point.findViewById<View>(R.id.tv_knowledge_video).performClick()
        val videos = open<KnowledgeListActivity>(started(point))
        // The first load brings five videos.
        waitUntil { videos.mAdapter.data.size == 5 }
        videos.smartRefreshView.autoRefresh()
        // Advancing the main looper's clock by two seconds lets the refresh's delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { videos.smartRefreshView.state == RefreshState.None }
        // A refresh replaces the five rows rather than adding five more.
        assertEquals(5, videos.mAdapter.data.size)
        Ui.tap(videos.recyclerView, 1)
        // Row 1 starts a screen with id 402 as its extra.
        assertEquals(402, started(videos).getIntExtra("id", 0))
    }

    @Test
    fun answerAReadingPaperOnTheDragScreen() {
        // DragActivity, a paper screen that nothing in the app starts, opened as ExamActivity.start opens a paper
        val app = RuntimeEnvironment.getApplication()
        // The extras mirror the paper that home opens with id 12 and type 2, as asserted in
        // HomeStudyTest.
        val drag = open<DragActivity>(Intent(app, DragActivity::class.java).putExtra("id", 12).putExtra("type", 2))
        val next = drag.findViewById<TextView>(R.id.tv_next)
        page(drag, "She ___ to school every day.").findViewById<View>(R.id.ll_B).performClick()
        // The second question is left unanswered while paging past it to the reading question.
        repeat(2) { next.performClick() }
        assertEquals("Hi! I'm Tom. My sister Linda is 12. We like tennis, and we play it every Sunday.", drag.findViewById<TextView>(R.id.tv_timu).text.toString())
        // The drag button appears on the question that carries a passage.
        assertEquals(View.VISIBLE, drag.findViewById<View>(R.id.dragBtn).visibility)
        page(drag, "How old is Linda?").findViewById<View>(R.id.ll_C).performClick()
        repeat(2) { next.performClick() }
        assertEquals("提交", next.text)
        next.performClick()
        Ui.confirm()
        val report = open<ExamReportActivity>(started(drag))
        waitUntil { report.findViewById<TextView>(R.id.tv_wddf).text == "10" }
        // Six answers are stored: the two picks are right (1), and the four skipped questions
        // score 0, which gives 10 points.
        assertEquals(listOf(1, 0, 1, 0, 0, 0), rows("records").last().getAsJsonArray("answers").map { it.asJsonObject.i("ok") })
    }

    @Test
    fun leavingAPaperAsksFirstAndVipPapersAskForVip() {
        val app = RuntimeEnvironment.getApplication()
        // The seeded row is changed under the stub's lock, as the other direct table edits here
        // are.
        synchronized(ApiServer) { find("questions", 101)!!["images"] = listOf("/img/q101.png") }
        val exam = open<ExamActivity>(Intent(app, ExamActivity::class.java).putExtra("id", 11).putExtra("type", 1))
        page(exam, "—What's your name? —___ name is Gina.")
        // the question's picture, its page shown again (as when paged away and back), is not doubled
        val first = exam.shown<ExamFragment>()
        // Detaching and re-attaching destroys and recreates the fragment's view, which reruns the
        // code that fills rvPic.
        first.parentFragmentManager.beginTransaction().detach(first).commitNow()
        first.parentFragmentManager.beginTransaction().attach(first).commitNow()
        assertEquals(1, Ui.data(first.requireView().findViewById(R.id.rvPic)).size)
        // Back does not close the paper: it shows 是否退出？, and only 确认 finishes the activity.
        exam.toolbarBack.performClick()
        assertTrue(Ui.withText(ShadowDialog.getLatestDialog().window!!.decorView, "是否退出？") != null)
        assertTrue(!exam.isFinishing)
        Ui.confirm()
        assertTrue(exam.isFinishing)

        // 七年级下册 Unit 1 小测 is a VIP paper: the list (home, 更多) offers it, the paper asks for VIP
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.shown<HomeFragment>()
        waitUntil { AppConfig.USER != null }
        home.requireView().findViewById<View>(R.id.tv_more).performClick()
        val list = open<ExamListActivity>(started(main))
        // The list shows three papers, and row 2 is the VIP one.
        waitUntil { list.mAdapter.data.size == 3 }
        Ui.tap(list.recyclerView, 2)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // No screen is started, so the VIP dialog alone answers the tap.
        assertNull(shadowOf(list).nextStartedActivity)
    }

    @Test
    fun searchPapersAndBrowsePastPapers() {
        val app = RuntimeEnvironment.getApplication()
        val search = open<ExamListActivity>(Intent(app, ExamListActivity::class.java))
        waitUntil { search.mAdapter.data.size == 3 }
        (search.searchView as EditText).setText("期中")
        search.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { search.mAdapter.data.size == 1 }
        assertEquals("七年级上册 期中检测", search.mAdapter.data[0].name)

        val groups = open<PastExamGroupActivity>(Intent(app, PastExamGroupActivity::class.java))
        // Two groups. Tapping row 0 opens that group's two papers, and row 1 is the B paper.
        waitUntil { groups.mAdapter.data.size == 2 }
        Ui.tap(groups.recyclerView, 0)
        val papers = open<PastExamListActivity>(started(groups))
        waitUntil { papers.mAdapter.data.size == 2 }
        assertEquals(listOf("2023年中考英语（A卷）", "2023年中考英语（B卷）"), papers.mAdapter.data.map { it.name })
        Ui.tap(papers.recyclerView, 1)
        val exam = open<ExamActivity>(started(papers))
        page(exam, "—Can you swim? —No, I ___.")
        // 总进度1/3 reads as the first of the paper's three questions.
        assertEquals("总进度1/3", exam.findViewById<TextView>(R.id.toolbar_title2).text.toString())
    }
}
