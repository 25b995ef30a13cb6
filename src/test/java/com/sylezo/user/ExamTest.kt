package com.sylezo.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.stub.i
import com.sylezo.user.stub.rows
import com.sylezo.user.ui.HomeFragment
import com.sylezo.user.ui.MainActivity
import com.sylezo.user.ui.exam.ExamActivity
import com.sylezo.user.ui.exam.ExamFragment
import com.sylezo.user.ui.exam.ExamListActivity
import com.sylezo.user.ui.exam.PastExamGroupActivity
import com.sylezo.user.ui.exam.PastExamListActivity
import com.sylezo.user.ui.exam.report.ExamReportActivity
import com.sylezo.user.ui.exam.report.SheetFragment
import com.sylezo.user.ui.home.study.StudyActivity
import com.sylezo.user.ui.home.study.StudyFragment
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

@RunWith(RobolectricTestRunner::class)
class ExamTest {

    @Before
    fun setUp() {
        serve()
        signIn()
    }

    private fun <T : Activity> open(intent: Intent): T = Ui.open(intent)

    private inline fun <reified F : androidx.fragment.app.Fragment> Activity.shown(crossinline ok: (F) -> Boolean = { true }): F {
        var f: F? = null
        waitUntil { (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<F>()
            .firstOrNull { it.view?.isAttachedToWindow == true && ok(it) }?.also { f = it } != null }
        return f!!
    }

    /** The question page that shows [title]. */
    private fun page(exam: ExamActivity, title: String): View =
        exam.shown<ExamFragment> { it.requireView().findViewById<TextView>(R.id.tv_title).text.toString() == title }.requireView()

    @Test
    fun takeALessonPaperHandItInAndReadTheReport() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.shown<HomeFragment>()
        waitUntil { AppConfig.USER != null }
        home.requireView().findViewById<View>(R.id.img_ptxt).performClick()
        val study = open<StudyActivity>(started(main))
        val lesson = study.shown<StudyFragment>()
        waitUntil { lesson.mAdapter.data.size == 2 }
        assertEquals("Section A 配套习题", (lesson.mAdapter.data[0] as ExamPaperBean).name)
        Ui.tap(lesson.recyclerView, 0)

        val exam = open<ExamActivity>(started(study))
        val next = exam.findViewById<TextView>(R.id.tv_next)
        page(exam, "—What's your name? —___ name is Gina.").findViewById<View>(R.id.ll_B).performClick()
        next.performClick()
        page(exam, "ruler 的正确拼写是？").findViewById<View>(R.id.ll_C).performClick()
        next.performClick()
        page(exam, "用英语写出“早上好”。").findViewById<EditText>(R.id.et_content).setText("Good morning")
        assertEquals("提交", next.text)
        next.performClick()
        Ui.confirm()

        val report = open<ExamReportActivity>(started(exam))
        waitUntil { report.findViewById<TextView>(R.id.tv_wddf).text == "10" }
        assertEquals("第1名", report.findViewById<TextView>(R.id.tv_rank).text)
        val record = rows("records").last()
        assertEquals(listOf(1, 0, 1), record.getAsJsonArray("answers").map { it.asJsonObject.i("ok") })
        val sheet = report.shown<SheetFragment>()
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, Ui.data(list).size)

        // re-reading a question with its analysis is for VIP users
        Ui.tap(list, 1)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(report).nextStartedActivity)
    }

    @Test
    fun leavingAPaperAsksFirstAndVipPapersAskForVip() {
        val app = RuntimeEnvironment.getApplication()
        val exam = open<ExamActivity>(Intent(app, ExamActivity::class.java).putExtra("id", 11).putExtra("type", 1))
        page(exam, "—What's your name? —___ name is Gina.")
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
        waitUntil { list.mAdapter.data.size == 3 }
        Ui.tap(list.recyclerView, 2)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(list).nextStartedActivity)
    }

    @Test
    fun searchPapersAndBrowsePastPapers() {
        val app = RuntimeEnvironment.getApplication()
        val search = open<ExamListActivity>(Intent(app, ExamListActivity::class.java))
        waitUntil { search.mAdapter.data.size == 3 }
        (search.searchView as EditText).setText("期中")
        search.smartRefreshView.autoRefresh()
        waitUntil { search.mAdapter.data.size == 1 }
        assertEquals("七年级上册 期中检测", (search.mAdapter.data[0] as ExamPaperBean).name)

        val groups = open<PastExamGroupActivity>(Intent(app, PastExamGroupActivity::class.java))
        waitUntil { groups.mAdapter.data.size == 2 }
        Ui.tap(groups.recyclerView, 0)
        val papers = open<PastExamListActivity>(started(groups))
        waitUntil { papers.mAdapter.data.size == 2 }
        assertEquals(listOf("2023年中考英语（A卷）", "2023年中考英语（B卷）"), papers.mAdapter.data.map { (it as ExamPaperBean).name })
        Ui.tap(papers.recyclerView, 1)
        val exam = open<ExamActivity>(started(papers))
        page(exam, "—Can you swim? —No, I ___.")
        assertEquals("总进度1/3", exam.findViewById<TextView>(R.id.toolbar_title2).text.toString())
    }
}
