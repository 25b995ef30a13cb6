/*
 * Holds the Ui helpers that ExamTest also uses, plus Robolectric tests of the home tab: chapter
 * and book choice, word study with its answers and report, grammar videos, and the screens'
 * guards. Ui finds views by exact text, taps list rows after the adapter's headers, confirms the
 * latest dialog, and opens the activity an intent names. Each test opens MainActivity through
 * home(), follows started intents into later screens, and checks both the UI and the stub's tables
 * (find, rows, add). The expected titles, counts and ids all come from the stub's seed data.
 */
package com.sylezo.user

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.bean.ExamBean
import com.sylezo.user.stub.add
import com.sylezo.user.stub.find
import com.sylezo.user.stub.i
import com.sylezo.user.stub.ints
import com.sylezo.user.stub.now
import com.sylezo.user.stub.o
import com.sylezo.user.stub.rows
import com.sylezo.user.ui.HomeFragment
import com.sylezo.user.ui.MainActivity
import com.sylezo.user.ui.book.BookActivity
import com.sylezo.user.ui.exam.ExamActivity
import com.sylezo.user.ui.exam.PastExamGroupActivity
import com.sylezo.user.ui.home.study.AboutWordActivity
import com.sylezo.user.ui.home.study.AnswerActivity
import com.sylezo.user.ui.home.study.AnswerReportActivity
import com.sylezo.user.ui.home.study.StudyActivity
import com.sylezo.user.ui.home.study.StudyAllWordActivity
import com.sylezo.user.ui.home.study.StudyFinishActivity
import com.sylezo.user.ui.home.study.StudyFragment
import com.sylezo.user.ui.home.study.StudyNotesActivity
import com.sylezo.user.ui.home.study.StudyRecordActivity
import com.sylezo.user.ui.home.study.StudyWordActivity
import com.sylezo.user.ui.home.study.VideoActivity
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Taps and looks as a user does on the screens of the home tab and the exams. */
object Ui {
    /** The first view under [root] that shows [text]. */
    fun withText(root: View, text: String): View? = when {
        // Only a TextView whose whole text equals the given text matches, which includes Buttons
        // because they are TextViews.
        root is TextView && root.text.toString() == text -> root
        // The search is depth-first in child order, so when several views match, the first one in
        // that order wins.
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps row [pos] of the list's data (after its headers), or the view [id] in it, once it shows. */
    fun tap(list: RecyclerView, pos: Int, id: Int = 0) {
        // Headers take the first adapter positions. For example, one header and pos 1 give adapter
        // position 2. Adapters that are not a BaseQuickAdapter add nothing.
        val p = pos + ((list.adapter as? BaseQuickAdapter<*, *>)?.headerLayoutCount ?: 0)
        // Scrolling first makes the row bound, because findViewHolderForAdapterPosition only finds
        // rows that are laid out.
        list.scrollToPosition(p)
        waitUntil { list.findViewHolderForAdapterPosition(p) != null }
        val item = list.findViewHolderForAdapterPosition(p)!!.itemView
        (if (id == 0) item else item.findViewById(id)).performClick()
    }

    /**
     * The cast throws ClassCastException for any adapter that is not a BaseQuickAdapter.
     */
    fun data(list: RecyclerView): List<*> = (list.adapter as BaseQuickAdapter<*, *>).data

    /** Taps 确认 in the dialog shown last. */
    fun confirm() = withText(ShadowDialog.getLatestDialog().window!!.decorView, "确认")!!.performClick()

    /** Opens the screen that [intent] names, as the system would. */
    fun <T : Activity> open(intent: Intent): T {
        // The cast is unchecked, so a wrong T fails only where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        // setup() runs create, start and resume, so the screen is showing when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeStudyTest {
    private fun tap(list: RecyclerView, pos: Int, id: Int = 0) = Ui.tap(list, pos, id)
    private fun <T : Activity> open(intent: Intent): T = Ui.open(intent)
    private fun confirm() = Ui.confirm()


    /**
     * Set by home() and kept, so that chooseAnotherTextbook can pause and resume the main screen.
     * Tests that never call home() must not touch it.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun setUp() {
        serve()
        signIn()
    }

    private fun home(): HomeFragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        var home: HomeFragment? = null
        // The HomeFragment counts only once its view exists, so findViewById on it is not
        // attempted too early.
        waitUntil { main.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull { it.view != null }?.also { home = it } != null }
        return home!!
    }

    private fun HomeFragment.text(id: Int) = requireView().findViewById<TextView>(id)?.text?.toString()

    @Test
    fun homeShowsTheBookChapterAndRecommendedPapers() {
        val home = home()
        waitUntil { home.text(R.id.tv_chapter) == "Unit 1 My name's Gina" }
        val list = home.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val papers = list.adapter as BaseQuickAdapter<*, *>
        waitUntil { papers.data.size == 2 }
        assertEquals(listOf("七年级上册 Unit 1 单元测试", "七年级上册 期中检测"), papers.data.map { (it as com.sylezo.user.bean.ExamPaperBean).name })
        // Opening home loads the signed-in user, whose book id is 1.
        assertEquals(1, AppConfig.USER!!.learning_book_id)

        // Nav tile 3 opens the past-paper groups, and paper row 1 opens id 12 with type 2.
        tap(home.requireView().findViewById(R.id.navRecycler), 3)
        assertEquals(PastExamGroupActivity::class.java.name, started(main.get()).component!!.className)
        tap(list, 1)
        val exam = started(main.get())
        assertEquals(ExamActivity::class.java.name, exam.component!!.className)
        assertEquals(12, exam.getIntExtra("id", 0))
        assertEquals(2, exam.getIntExtra("type", 0))
    }

    @Test
    fun chooseAnotherTextbook() {
        val home = home()
        waitUntil { home.text(R.id.tv_chapter) == "Unit 1 My name's Gina" }
        home.requireView().findViewById<View>(R.id.img_book).performClick()
        val book = open<BookActivity>(started(main.get()))
        val left = book.findViewById<RecyclerView>(R.id.mLeftRv)
        val right = book.findViewById<RecyclerView>(R.id.mRightRv)
        // Both lists must be loaded and right row 1 bound, so that its view can be kept.
        waitUntil { Ui.data(left).size == 2 && Ui.data(right).size == 2 && right.findViewHolderForAdapterPosition(1) != null }
        // a book of the last category, tapped while the next one's books load, is gone
        val old = right.findViewHolderForAdapterPosition(1)!!.itemView
        left.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        old.performClick()
        waitUntil { Ui.data(right).size == 1 }
        tap(right, 0)
        // Accepting the book ends the screen and stores both book 3 and chapter 4 on the stub's
        // user row.
        confirm()
        waitUntil { book.isFinishing }
        assertEquals(3, find("users", 1)!!.i("learning_book_id"))
        assertEquals(4, find("users", 1)!!.i("learning_chapter_id"))

        // Pause and resume make home show the new book's chapter.
        main.pause().resume()
        waitUntil { home.text(R.id.tv_chapter) == "Module 1 How to learn English" }
        assertEquals(3, AppConfig.USER!!.learning_book_id)
    }

    @Test
    fun switchTheChapter() {
        val home = home()
        waitUntil { home.text(R.id.tv_chapter) == "Unit 1 My name's Gina" }
        home.requireView().findViewById<View>(R.id.tv_change_chapter).performClick()
        val chapters = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { Ui.data(chapters).size == 2 }
        tap(chapters, 1)
        // The chapter text changes at once, with no wait, while the user record changes later,
        // hence the waits below.
        assertEquals("Unit 2 This is my sister", home.text(R.id.tv_chapter))
        waitUntil { AppConfig.USER!!.learning_chapter_id == 2 }
        assertEquals(2, find("users", 1)!!.i("learning_chapter_id"))
    }

    @Test
    fun studyAGroupOfWordsThenAnswerAndReadTheReport() {
        val home = home()
        // A non-null chapter text shows that home has finished loading.
        waitUntil { AppConfig.USER != null && home.text(R.id.tv_chapter) != null }
        home.requireView().findViewById<View>(R.id.img_dcxl).performClick()
        val study = open<StudyActivity>(started(main.get()))
        val lesson = lesson(study)
        waitUntil { lesson.mAdapter.data.size == 2 }
        // the lesson's related words (playing one marks it learnt) and all its words, learnt or not
        val head = lesson.mAdapter.headerLayout!!
        head.findViewById<View>(R.id.ll_glcy).performClick()
        val related = open<AboutWordActivity>(started(study))
        waitUntil { related.mAdapter.data.size == 2 }
        // ShadowMediaPlayer fails on a data source with no registered info, so the word's voice is
        // given a 200 ms clip before it is played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(related.mAdapter.data[1].word_voice), ShadowMediaPlayer.MediaInfo(200, 0))
        tap(related.recyclerView, 1, R.id.img_voice)
        // Playing word 302 adds uid 1 to its learners, which the list then shows as is_study 1.
        waitUntil { 1 in find("related", 302)!!.ints("learners") }
        assertEquals(listOf(0, 1), related.mAdapter.data.map { it.is_study })
        head.findViewById<View>(R.id.tv_all_word).performClick()
        val all = open<StudyAllWordActivity>(started(study))
        waitUntil { all.mAdapter.data.size == 8 }
        // Of the lesson's eight words, the first two are already learnt.
        assertEquals(listOf(1, 1, 0, 0, 0, 0, 0, 0), all.mAdapter.data.map { it.is_study })
        // Lesson row 1 is the second word group.
        tap(lesson.recyclerView, 1)

        val words = open<StudyWordActivity>(started(study))
        val title = words.findViewById<TextView>(R.id.tv_title)
        // The group has four words, so the counter runs to /4.
        waitUntil { title.text == "今日新学1/4" }
        // 不认识 reveals the tip; 记住了 then moves on to the next word.
        words.findViewById<View>(R.id.tv_unknow).performClick()
        assertEquals(View.VISIBLE, words.findViewById<View>(R.id.ll_tip).visibility)
        words.findViewById<View>(R.id.tv_remember).performClick()
        assertEquals("今日新学2/4", title.text)
        // Marking the last three as known ends the group and starts the finish screen.
        repeat(3) { words.findViewById<View>(R.id.tv_know).performClick() }
        val finish = open<StudyFinishActivity>(started(words))
        // 第2组 holds words 5-8; the first was only looked up, not marked as known
        waitUntil { rows("learnt").count { it.i("uid") == 1 && it.i("word_id") > 4 } == 3 }
        assertEquals(listOf(6, 7, 8), rows("learnt").filter { it.i("uid") == 1 && it.i("word_id") > 4 }.map { it.i("word_id") }.sorted())

        finish.findViewById<View>(R.id.tv_answer).performClick()
        val answer = open<AnswerActivity>(started(finish))
        val qs = answer.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The quiz has one question for each of the group's four words.
        waitUntil { Ui.data(qs).size == 4 }
        // the answers are B, C, D, A (the server's questions on words 5-8); the third is answered wrong
        listOf(R.id.ll_options2, R.id.ll_options3, R.id.ll_options1, R.id.ll_options1).forEachIndexed { i, option ->
            assertEquals("单词巩固${i + 1}/4", answer.findViewById<TextView>(R.id.tv_title).text.toString())
            tap(qs, i, option)
        }
        // The fourth pick asks to submit, and confirm sends the answers.
        confirm()
        val done = open<StudyFinishActivity>(started(answer))
        assertEquals("查看答题报告", done.findViewById<TextView>(R.id.tv_finish).text)
        done.findViewById<View>(R.id.tv_finish).performClick()
        val report = open<AnswerReportActivity>(started(done))
        // Three right out of four gives 75%.
        waitUntil { report.findViewById<TextView>(R.id.tv_rate).text == "75%" }
        val rowsShown = report.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(4, Ui.data(rowsShown).size)

        // the analysis is for VIP users: a plain user gets the VIP dialog
        tap(rowsShown, 2)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(report).nextStartedActivity)

        // 练习记录 lists the practice of the week (the one just done), and of the month on request
        add("records", o("uid" to 1, "kind" to "word", "cat" to 1, "create_time" to now() - 20 * 86400))
        study.toolbarRight.performClick()
        val records = open<StudyRecordActivity>(started(study))
        waitUntil { records.mAdapter.data.size == 1 }
        val shown = records.recyclerView.also { waitUntil { it.findViewHolderForAdapterPosition(0) != null } }.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("Section A 第2组", "正确率：75%"), listOf(R.id.tv_title, R.id.tv_rate).map { shown.findViewById<TextView>(it).text.toString() })
        // The time starts with today's ISO date, because the practice was just done.
        assertTrue(shown.findViewById<TextView>(R.id.tv_time).text.startsWith(java.time.LocalDate.now().toString()))
        records.toolbarRight.performClick()
        Ui.withText(ShadowDialog.getLatestDialog().window!!.decorView, "近一月")!!.performClick()
        waitUntil { records.mAdapter.data.size == 2 }
        assertEquals(listOf("Section A 第1组", "Section A 第2组"), records.mAdapter.data.map { it.title }.sorted())
        // ten records a page
        repeat(10) { add("records", o("uid" to 1, "kind" to "word", "cat" to 1, "create_time" to now() - 86400)) }
        records.smartRefreshView.autoRefresh()
        waitForRows(records, 10)
        records.smartRefreshView.autoLoadMore()
        waitUntil { records.mAdapter.data.size == 12 }
    }

    private fun lesson(study: StudyActivity): StudyFragment {
        var lesson: StudyFragment? = null
        // As in home(), the first StudyFragment with a view is kept from the waitUntil condition.
        waitUntil { study.supportFragmentManager.fragments.filterIsInstance<StudyFragment>().firstOrNull { it.view != null }?.also { lesson = it } != null }
        return lesson!!
    }

    @Test
    fun grammarLessonsPlayTheirVideosAndNotes() {
        val home = home()
        waitUntil { AppConfig.USER != null }
        home.requireView().findViewById<View>(R.id.img_yfjj).performClick()
        val study = open<StudyActivity>(started(main.get()))
        val lesson = lesson(study)
        waitUntil { lesson.mAdapter.data.size == 2 }
        tap(lesson.recyclerView, 0)
        val video = open<VideoActivity>(started(study))
        waitUntil { Ui.withText(video.window.decorView, "人称代词与物主代词") != null }
        // The first grammar video is free, so its VIP overlay stays hidden.
        assertEquals(View.GONE, video.findViewById<View>(R.id.view_vip).visibility)
        video.findViewById<View>(R.id.rl_xbbj).performClick()
        val notes = open<StudyNotesActivity>(started(video))
        waitUntil { notes.mAdapter.data.size == 2 }
        video.findViewById<View>(R.id.rl_stjc).performClick()
        val test = started(video)
        // 随堂检测 starts a paper with id 201 and type EXAM_STJC.
        assertEquals(201, test.getIntExtra("id", 0))
        assertEquals(AppConfig.EXAM_STJC, test.getIntExtra("type", 0))

        // a VIP grammar video stays behind its overlay for a plain user
        val app = RuntimeEnvironment.getApplication()
        // Video 203 is a VIP one, opened directly with its extras.
        val vip = open<VideoActivity>(Intent(app, VideoActivity::class.java).putExtra("type", 1).putExtra("id", 203))
        waitUntil { vip.findViewById<View>(R.id.view_vip).visibility == View.VISIBLE }
        vip.findViewById<View>(R.id.view_vip).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun studyNeedsAUserAndAnswersNeedQuestions() {
        val app = RuntimeEnvironment.getApplication()
        // With no user, StudyActivity toasts 请先登录 and finishes.
        AppConfig.USER = null
        val study = Robolectric.buildActivity(StudyActivity::class.java, Intent(app, StudyActivity::class.java).putExtra("type", 1)).setup().get()
        waitUntil { lastToast() == "请先登录" }
        assertTrue(study.isFinishing)

        // Question set 99 does not exist, so the screen finishes after a toast.
        val answer = Robolectric.buildActivity(AnswerActivity::class.java, Intent(app, AnswerActivity::class.java).putExtra("id", 99)).setup().get()
        waitUntil { answer.isFinishing }
        assertEquals("试题不存在或错误", lastToast())

        // a question with fewer options, in a row that showed four, shows only its own
        val quiz = Robolectric.buildActivity(AnswerActivity::class.java, Intent(app, AnswerActivity::class.java).putExtra("id", 2)).setup()
        val qs = quiz.get().findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { Ui.data(qs).size == 4 && qs.findViewHolderForAdapterPosition(0) != null }
        @Suppress("UNCHECKED_CAST")
        val questions = qs.adapter as BaseQuickAdapter<ExamBean, BaseViewHolder>
        (questions.data[1].options as MutableList).removeAt(3)
        val row = qs.findViewHolderForAdapterPosition(0) as BaseViewHolder
        questions.bindViewHolder(row, 1)
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.ll_options4).visibility)
        // left midway, its clock stops
        val clock = quiz.get().findViewById<TextView>(R.id.tv_time)
        // The screen is destroyed halfway through the quiz, and its clock view is then watched.
        quiz.pause().stop().destroy()
        val last = clock.text.toString()
        // the clock reads the wall time, so a second of it goes by
        Thread.sleep(1100)
        // The real sleep moves the wall clock; idling the looper then runs any pending ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(last, clock.text.toString())

        // a group with no words shows the empty page and stays
        val none = Robolectric.buildActivity(StudyWordActivity::class.java, Intent(app, StudyWordActivity::class.java).putExtra("group_id", 99)).setup().get()
        waitUntil { Ui.withText(none.window.decorView, "暂无数据") != null }
        assertTrue(!none.isFinishing)
    }
}
