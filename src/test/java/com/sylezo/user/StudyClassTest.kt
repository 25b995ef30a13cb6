/*
 * Walks the study-class tab of the main screen and each screen its tiles open, under Robolectric
 * against the stub ApiServer with user 1 signed in. StudyUi holds the shared steps. They reach the
 * loaded tab, tap a tile by its title, wait for a pager page to be resumed, attached and loaded,
 * and answer a paper question by question. Tests change the stub's tables only inside
 * synchronized(ApiServer) and drive the screens by clicks and dialog choices. They then check both
 * the screens and the stored rows, such as members, records and users.
 */
package com.sylezo.user

import android.Manifest
import android.app.Activity
import android.content.*
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.liulishuo.filedownloader.services.FileDownloadService
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.sylezo.user.MineUi.inDialog
import com.sylezo.user.MineUi.next
import com.sylezo.user.Ui.tap
import com.sylezo.user.StudyUi.page
import com.sylezo.user.StudyUi.question
import com.sylezo.user.StudyUi.row
import com.sylezo.user.StudyUi.rows
import com.sylezo.user.StudyUi.shown
import com.sylezo.user.StudyUi.tab
import com.sylezo.user.StudyUi.text
import com.sylezo.user.StudyUi.tile
import com.sylezo.user.adapter.video.VideoListAdapter
import com.sylezo.user.bean.*
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.stub.*
import com.sylezo.user.ui.StudyClassFragment
import com.sylezo.user.ui.exam.ExamActivity
import com.sylezo.user.ui.exam.ExamFragment
import com.sylezo.user.ui.exam.report.ExamReportActivity
import com.sylezo.user.ui.home.memory.WordFragment
import com.sylezo.user.ui.home.study.*
import com.sylezo.user.ui.login.UserInfoActivity
import com.sylezo.user.ui.message.MessageActivity
import com.sylezo.user.ui.study_class.*
import com.sylezo.user.ui.study_class.class_info.*
import com.sylezo.user.ui.study_class.class_practice.*
import com.sylezo.user.ui.study_class.class_resources.*
import com.sylezo.user.ui.study_class.error_book.ErrorBookActivity
import com.sylezo.user.ui.study_class.good_work.*
import com.sylezo.user.ui.study_class.homework.*
import com.sylezo.user.ui.study_class.preview.*
import com.sylezo.user.ui.study_class.test_center.*
import com.sylezo.user.ui.study_class.weak_knowledge.WeakKnowledgeActivity
import com.sylezo.user.ui.study_class.word.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Steps through the study-class tab (MainActivity's tab 2) and the screens its tiles open. */
object StudyUi {
    /** The study-class tab, once the user and the class are shown. */
    fun tab(): StudyClassFragment {
        // mainAt(1) gives the main screen with tab index 1 selected; exactly one
        // StudyClassFragment must be attached, or single throws.
        val f = mainAt(1).supportFragmentManager.fragments.filterIsInstance<StudyClassFragment>().single()
        // A non-empty class name means both the user and the class have loaded.
        waitUntil { text(f.requireView(), R.id.tv_class).isNotEmpty() }
        return f
    }

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Searches the window's decor view, so it finds views in both the content and the toolbar.
     */
    fun text(a: Activity, id: Int) = text(a.window.decorView, id)

    /** Taps the tile [title] of the tab and opens the screen it starts. */
    fun <T : Activity> tile(f: StudyClassFragment, title: String): T {
        val rv = f.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // The tile's position is its index among the MineBean items bound to the tile list; a
        // title that is not there gives -1.
        tap(rv, rv.data<MineBean>().indexOfFirst { it.title == title })
        return next(f.requireActivity())
    }

    /** The page [F] at tab [i] of a pager screen, once it is shown and loaded. */
    inline fun <reified F : Fragment> page(a: Activity, i: Int, crossinline ok: (F) -> Boolean = { true }): F {
        // A negative i leaves the pager where it is, which is how question, passing -1, finds
        // whichever ExamFragment passes its check.
        if (i >= 0) a.findViewById<ViewPager>(R.id.mViewPager).currentItem = i
        var f: F? = null
        // A page counts only once it is resumed and its view is attached to the window; ok then
        // picks among pages of the same type. The match is saved to f inside the wait, so f!!
        // cannot fail once the wait returns.
        waitUntil { (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<F>()
            .firstOrNull { it.isResumed && it.view?.isAttachedToWindow == true && ok(it) }?.also { f = it } != null }
        return f!!
    }

    /** Whether the dialog shown last shows [text]. */
    fun shown(text: String) = Ui.withText(ShadowDialog.getLatestDialog().window!!.decorView, text) != null

    /** The row [pos] of a list, once it is laid out. */
    fun row(rv: RecyclerView, pos: Int): View {
        // A holder exists only after the data has arrived and layout has run, so the row is read
        // only after one appears for pos.
        waitUntil { rv.findViewHolderForAdapterPosition(pos) != null }
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Casts the adapter data to the caller's element type without a check, so a wrong type fails
     * only where an element is used.
     */
    fun <T> BaseListFragment.rows(): List<T> = @Suppress("UNCHECKED_CAST") (mAdapter.data as List<T>)

    /** The question page of a paper that shows [title]. */
    fun question(exam: ExamActivity, title: String): View =
        page<ExamFragment>(exam, -1) { text(it.requireView(), R.id.tv_title) == title }.requireView()

    /** Answers the questions in turn (a letter taps that option, a word is typed, "" skips) and hands in. */
    fun answer(exam: ExamActivity, vararg qa: Pair<String, String>) {
        qa.forEach { (q, a) ->
            val v = question(exam, q)
            // A single letter from A to D taps that option, at index letter minus 'A' (B gives 1,
            // so ll_B). Any other non-empty answer is typed into the text field. An empty answer
            // matches neither branch and leaves the question blank.
            when {
                a.length == 1 && a[0] in 'A'..'D' -> v.findViewById<View>(listOf(R.id.ll_A, R.id.ll_B, R.id.ll_C, R.id.ll_D)[a[0] - 'A']).performClick()
                a.isNotEmpty() -> v.findViewById<EditText>(R.id.et_content).setText(a)
            }
            // Next is clicked after every question, answered or not, so the pairs must follow the
            // paper's order; after the last one, Ui.confirm hands the paper in.
            exam.findViewById<View>(R.id.tv_next).performClick()
        }
        Ui.confirm()
    }
}

@RunWith(RobolectricTestRunner::class)
class StudyClassTest {
    /**
     * Looked up on each use instead of stored in the test instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private fun user() = find("users", 1)!!
    /**
     * Class ids of all members rows for uid 1, in table order. Tests compare the whole list, so a
     * new membership must appear last.
     */
    private fun ours() = synchronized(ApiServer) { rows("members").filter { it.i("uid") == 1 }.map { it.i("class_id") } }

    @Before
    fun setUp() {
        serve()
        signIn()
    }

    @Test
    fun theTabShowsMyClassAndItsTiles() {
        val f = tab()
        val v = f.requireView()
        assertEquals(listOf("初一(3)班", "李老师", "班级编号：C1001"), listOf(R.id.tv_class, R.id.tv_teacher, R.id.tv_class_number).map { text(v, it) })
        // Loading the tab set AppConfig.CLASS_ID to the class shown, 1.
        assertEquals(1, AppConfig.CLASS_ID)
        assertEquals(10, v.findViewById<RecyclerView>(R.id.mRecyclerView).data<MineBean>().size)

        // a class with no teacher's name shows the official teacher; pulling down reloads it
        synchronized(ApiServer) { find("classes", 1)!!["teacher_name"] = "" }
        // autoRefresh starts the same reload as pulling down, so the teacher text is read again
        // from the changed class row.
        v.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).autoRefresh()
        waitUntil { text(v, R.id.tv_teacher) == "官方老师" }
    }

    @Test
    fun joinAClassByItsNumber() {
        val f = tab()
        f.requireView().findViewById<View>(R.id.ll_add_class).performClick()
        val add = next<AddClassActivity>(f.requireActivity())
        assertEquals(listOf("13800000001", "王小明"), listOf(text(add, R.id.tv_phone), text(add, R.id.et_name)))
        add.findViewById<View>(R.id.tv_add).performClick()
        // An empty number is refused with a toast before any other check.
        waitUntil { lastToast() == "请输入班级编号" }
        add.findViewById<EditText>(R.id.et_no).setText("C9999")
        add.findViewById<View>(R.id.tv_add).performClick()
        waitUntil { lastToast() == "班级不存在，请核对班级编号" }
        // A lower-case number still matches class 3, whose membership is added after classes 1 and
        // 2.
        add.findViewById<EditText>(R.id.et_no).setText("c3003")
        add.findViewById<View>(R.id.tv_add).performClick()
        waitUntil { add.isFinishing }
        assertEquals("提交成功", lastToast())
        assertEquals(listOf(1, 2, 3), ours())
        assertEquals("王小明", synchronized(ApiServer) { rows("members").last().s("stu_name") })
    }

    @Test
    fun joiningFirstAsksForTheRealName() {
        // With real_name cleared, the add screen asks for the name instead of joining.
        synchronized(ApiServer) { user()["real_name"] = "" }
        val f = tab()
        f.requireView().findViewById<View>(R.id.ll_add_class).performClick()
        val add = next<AddClassActivity>(f.requireActivity())
        add.findViewById<EditText>(R.id.et_no).setText("C3003")
        add.findViewById<View>(R.id.tv_add).performClick()
        assertTrue(shown("请先完善真实姓名，方便老师核查"))
        Ui.confirm()
        // Confirming the prompt opens the user info screen instead of joining, so membership stays
        // at classes 1 and 2.
        started(add).opens<UserInfoActivity>()
        assertEquals(listOf(1, 2), ours())
    }

    @Test
    fun switchToAnotherClass() {
        val f = tab()
        f.requireView().findViewById<View>(R.id.img_change).performClick()
        val list = next<ClassListActivity>(f.requireActivity())
        waitUntil { list.mAdapter.data.size == 2 }
        assertEquals(listOf("初一(3)班", "英语提高班"), list.mAdapter.data.map { it.class_name })
        // Picking the second class and confirming stores set_class_id 2 on the user; the tab then
        // shows that class and AppConfig.CLASS_ID follows it.
        tap(list.recyclerView, 1)
        Ui.confirm()
        waitUntil { list.isFinishing }
        assertEquals("切换成功", lastToast())
        assertEquals(2, user().i("set_class_id"))
        waitUntil { text(f.requireView(), R.id.tv_class) == "英语提高班" }
        assertEquals(2, AppConfig.CLASS_ID)
    }

    @Test
    fun classDetailThenQuitTheClass() {
        val f = tab()
        f.requireView().findViewById<View>(R.id.tv_class_detail).performClick()
        val detail = next<StudyClassDetailActivity>(f.requireActivity())
        waitUntil { text(detail, R.id.tv_class) == "初一(3)班" }
        assertEquals(listOf("C1001", "李老师", "2024", "王小明"), listOf(R.id.tv_number, R.id.tv_teacher, R.id.tv_time, R.id.tv_name).map { text(detail, it) })
        detail.findViewById<View>(R.id.tv_quit).performClick()
        assertTrue(shown("请确认是否退出当前班级？"))
        Ui.confirm()
        waitUntil { detail.isFinishing }
        assertEquals("退出成功", lastToast())
        // Quitting class 1 leaves only class 2, which the tab then shows.
        assertEquals(listOf(2), ours())
        waitUntil { text(f.requireView(), R.id.tv_class) == "英语提高班" }

        // the class left is no longer open to this user
        AppConfig.CLASS_ID = 1
        // CLASS_ID was pointed back at the class just left, so this detail screen asks for it and
        // gets a refusal toast.
        open(StudyClassDetailActivity::class.java, Intent(app, StudyClassDetailActivity::class.java))
        waitUntil { lastToast() == "您不在该班级中" }
    }

    @Test
    fun previewTasksFilterAndOpenTheirContent() {
        val preview = tile<PreviewActivity>(tab(), "预习任务")
        val todo = page<PreviewFragment>(preview, 0)
        waitUntil { todo.mAdapter.data.size == 3 }
        assertEquals(listOf("跟读 Unit 1 对话", "预习 Unit 2 单词", "阅读 Unit 2 课件"), todo.rows<ClassTaskBean>().map { it.name })
        todo.headView.findViewById<View>(R.id.tv_type).performClick()
        inDialog("单词任务")
        // Choosing the word-task type narrows the three tasks down to one.
        waitUntil { todo.mAdapter.data.size == 1 }
        tap(todo.recyclerView, 0)
        val content = next<PreviewContentActivity>(preview)
        val words = page<WordFragment>(content, 0)
        waitUntil { words.mAdapter.data.size == 4 }
        assertEquals(listOf("sister", "mother", "father", "brother"), words.mAdapter.data.map { it.riyu })
        // opened, the task counts as done
        val done = page<PreviewFragment>(preview, 1)
        // Opening task 501 moved it to the done page at pager index 1.
        waitUntil { done.mAdapter.data.size == 1 }
        assertEquals(501, done.rows<ClassTaskBean>()[0].id)

        // an audio task lists its recordings
        val audio = open(PreviewContentActivity::class.java, Intent(app, PreviewContentActivity::class.java).putExtra("title", "跟读").putExtra("id", 502))
        // Opened directly with id 502, the content screen's first page lists a single recording,
        // typed as audio.
        val list = page<ResourseFragment>(audio, 0)
        waitUntil { list.mAdapter.data.size == 1 }
        assertEquals("音频", text(row(list.recyclerView, 0), R.id.tv_type))
    }

    @Test
    fun classPracticeIsAnsweredThenItsReportOpens() {
        val practice = tile<ClassPracticeActivity>(tab(), "课堂练习")
        val todo = page<ClassPracticeFragment>(practice, 0)
        waitUntil { todo.mAdapter.data.size == 2 }
        // Open practices are listed newest first, 522 then 521, so position 1 is practice 521.
        assertEquals(listOf(522, 521), todo.mAdapter.data.map { it.id })
        tap(todo.recyclerView, 1)
        val exam = next<ExamActivity>(practice)
        StudyUi.answer(exam, "This ___ my sister." to "A", "There ___ a book on the desk." to "B", "I ___ (be) a student." to "am")
        waitUntil { exam.isFinishing }
        assertEquals("提交成功", lastToast())
        val rec = synchronized(ApiServer) { rows("records").last() }
        // The stored record has kind ktlx, is for practice 521 and scores 10.
        assertEquals(listOf("ktlx", "521", "10"), listOf(rec.s("kind"), rec.s("cat"), num(rec.d("score"))))
        waitUntil { todo.mAdapter.data.size == 1 }
        val done = page<ClassPracticeFragment>(practice, 1)
        waitUntil { done.mAdapter.data.size == 1 }
        tap(done.recyclerView, 0)
        val report = next<ExamReportActivity>(practice)
        waitUntil { text(report, R.id.tv_wddf) == "10" }
        // The report ranks this score second.
        assertEquals("第2名", text(report, R.id.tv_rank))
    }

    @Test
    fun wordTestIsAnsweredAndTheAnalysisIsForVip() {
        val test = tile<WordTestActivity>(tab(), "单词测试")
        val todo = page<WordTestFragment>(test, 0)
        waitUntil { todo.mAdapter.data.size == 2 }
        assertEquals(listOf("Unit 2 单词测试", "Unit 1 单词测试"), todo.mAdapter.data.map { it.name })
        tap(todo.recyclerView, 1)
        val answer = next<AnswerActivity>(test)
        val qs = answer.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Eight words load. In the taps that follow, index 0 of the id list is a placeholder, so 1
        // to 4 map to ll_options1 to ll_options4; the third entry taps option 1 where D was due.
        waitUntil { Ui.data(qs).size == 8 }
        // words 1-8 answer B C D A B C D A; the third is answered wrong
        listOf(2, 3, 1, 1, 2, 3, 4, 1).forEachIndexed { i, option -> Ui.tap(qs, i, listOf(0, R.id.ll_options1, R.id.ll_options2, R.id.ll_options3, R.id.ll_options4)[option]) }
        Ui.confirm()
        val report = next<AnswerReportActivity>(answer)
        waitUntil { todo.mAdapter.data.map { it.name } == listOf("Unit 2 单词测试") }
        waitUntil { text(report, R.id.tv_wddf) == "70" }
        // The report shows first rank, an average of 63.3, a highest score of 70 and a lowest of
        // 50.
        assertEquals(listOf("第1名", "63.3", "70", "50"), listOf(R.id.tv_rank, R.id.tv_pjf, R.id.tv_zgf, R.id.tv_zdf).map { text(report, it) })
        val list = report.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(8, Ui.data(list).size)
        // For a user without VIP, tapping a word shows a dialog and starts nothing.
        tap(list, 2)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(report).nextStartedActivity)

        // VIP is set both in the stored user row and in the in-memory AppConfig.USER; the
        // in-memory flag goes back to 0 once the analysis has opened.
        synchronized(ApiServer) { user()["is_vip"] = 1 }
        AppConfig.USER!!.is_vip = 1
        tap(list, 2)
        val parse = next<AnswerParseActivity>(report)
        waitUntil { text(parse, R.id.tv_word) == "meet" }
        AppConfig.USER!!.is_vip = 0
        val done = page<WordTestFragment>(test, 1)
        waitUntil { done.mAdapter.data.size == 1 }
        tap(done.recyclerView, 0)
        // A finished word test opens its report with type 22.
        started(test).opens<AnswerReportActivity>("type" to 22)
    }

    @Test
    fun homeworkIsHandedInAndMovesToDone() {
        val hw = tile<HomeworkActivity>(tab(), "课后作业")
        val todo = page<HomeworkFragment>(hw, 0)
        waitUntil { todo.mAdapter.data.size == 2 }
        tap(todo.recyclerView, 0)
        val exam = next<ExamActivity>(hw)
        // the second question is left unanswered
        StudyUi.answer(exam, "—What's your name? —___ name is Gina." to "B", "下列哪些是家庭成员？" to "", "ruler 的正确拼写是？" to "A",
            "用英语写出“早上好”。" to "Good morning")
        waitUntil { exam.isFinishing }
        val rec = synchronized(ApiServer) { rows("records").last() }
        // The marks read 1, 0, 1, 1, because the skipped second question counts as wrong.
        assertEquals(listOf(1, 0, 1, 1), rec.objs("answers").map { it.i("ok") })
        waitUntil { todo.mAdapter.data.size == 1 }
        val done = page<HomeworkFragment>(hw, 1)
        waitUntil { done.mAdapter.data.size == 1 }
        tap(done.recyclerView, 0)
        // A finished homework opens the report for that record's id with type 21.
        started(hw).opens<ExamReportActivity>("id" to rec.i("id"), "type" to 21)

        // eleven to do take two pages; a time range then starts again at the first
        synchronized(ApiServer) {
            // Ten more open homework tasks for class 1, running from an hour ago to a day ahead,
            // make eleven to do. That is ten on the first page and one more after loading more.
            repeat(10) { add("tasks", o("kind" to "hw", "class_id" to 1, "name" to "作业 $it", "start_time" to now() - 3600, "end_time" to now() + 86400, "qs" to listOf(101))) }
        }
        todo.smartRefreshView.autoRefresh()
        waitForRows(todo, 10)
        todo.smartRefreshView.autoLoadMore()
        waitForRows(todo, 11)
        todo.llContain.findViewById<View>(R.id.tv_time).performClick()
        // Choosing the one-week range reloads from the first page, so the list holds ten again.
        inDialog("近一周")
        waitUntil { todo.mAdapter.data.size == 10 }
    }

    @Test
    fun classResourcesPlayAVideoAndDownloadCourseware() {
        // Adds a second video asset for class 1, which the video page lists above the first video.
        synchronized(ApiServer) { add("assets", o("class_id" to 1, "file_type" to 2, "title" to "Unit 2 微课视频", "file_url" to ApiServer.base + "media/a.mp4")) }
        val res = tile<ClassResourcesActivity>(tab(), "班级资源")
        val video = page<ResourseFragment>(res, 0)
        waitUntil { video.mAdapter.data.size == 2 }
        assertEquals(listOf("Unit 2 微课视频", "Unit 1 微课视频"), video.rows<ResourseBean>().map { it.title })
        tap(video.recyclerView, 1)
        val player = next<VideoActivity>(res)
        // The player's list shows the current video in its adapter header.
        val header = (player.findViewById<RecyclerView>(R.id.recyclerView).adapter as VideoListAdapter).headerLayout!!.getChildAt(0)
        waitUntil { text(header, R.id.tv_title) == "Unit 1 微课视频" }

        val pictures = page<ResourseFragment>(res, 3)
        waitUntil { pictures.mAdapter.data.size == 1 }
        tap(pictures.recyclerView, 0)
        // A picture opens a viewer dialog that counts 1/1.
        assertTrue(shown("1/1"))

        val ware = page<ResourseFragment>(res, 2)
        waitUntil { ware.mAdapter.data.size == 1 }
        tap(ware.recyclerView, 0)
        val intent = started(res)
        // Courseware opens the preview screen with its title and the file's URL.
        intent.opens<FilePreviewActivity>("title" to "Unit 2 课件", "url" to ApiServer.base + "media/asset603.pdf")
        // the download service, in a process of its own on a device, runs in this one here
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        // Requests to bind the download service get this in-process instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
        val viewer = open(FilePreviewActivity::class.java, intent)
        // The file is expected in the app's external pdf directory, under the URL's last segment.
        val file = File(viewer.getExternalFilesDir("pdf"), "asset603.pdf")
        // Passes 30 to waitUntil for a longer wait. The file must be non-empty and a view must
        // show its name and byte count on two lines.
        waitUntil(30) { file.length() > 0 && Ui.withText(viewer.window.decorView, "asset603.pdf\n${file.length()} B") != null }
    }

    @Test
    fun theErrorBookOpensTheWrongQuestions() {
        synchronized(ApiServer) {
            // Adds a practice record for practice 521 with one right and one wrong answer, giving
            // the error book a practice entry above the unit test.
            add("records", o("uid" to 1, "kind" to "ktlx", "cat" to 521, "ques_type" to 20, "class_id" to 1, "score" to 5, "total" to 10,
                "answers" to listOf(o("id" to 9001, "qid" to 102, "sel" to "A", "ok" to 1, "f" to 5), o("id" to 9002, "qid" to 114, "sel" to "B", "ok" to 0, "f" to 5))))
        }
        val book = tile<ErrorBookActivity>(tab(), "错题本")
        waitUntil { book.mAdapter.data.size == 2 }
        assertEquals(listOf("课堂练习：be动词", "七年级上册 Unit 1 单元测试"), book.mAdapter.data.map { it.title })
        tap(book.recyclerView, 0)
        val exam = next<ExamActivity>(book)
        question(exam, "There ___ a book on the desk.")
        // Only the wrong answer is shown, so progress reads 1 of 1.
        assertEquals("总进度1/1", text(exam, R.id.toolbar_title2))

        // eleven books of wrong answers take two pages, and no third is asked for
        synchronized(ApiServer) { repeat(9) { add("records", rows("records").last().deepCopy().apply { remove("id") }) } }
        // Nine copies of the newest record, each stripped of its id, bring the entries to eleven.
        book.smartRefreshView.autoRefresh()
        waitForRows(book, 10)
        // Each load-more is left to settle: the looper idles two seconds and the wait lasts until
        // the refresh state returns to None. The second call finds no more rows, so the page stays
        // 2 and the size 11.
        repeat(2) {
            book.smartRefreshView.autoLoadMore()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            waitUntil { book.smartRefreshView.state == RefreshState.None }
        }
        assertEquals(listOf(11, 2), listOf(book.mAdapter.data.size, book.currentPage))
    }

    @Test
    fun weakKnowledgePointsFilterByTimeAndOpenTheirQuestions() {
        synchronized(ApiServer) {
            // Adds an exam record dated twenty days back with one wrong answer, for question 107.
            add("records", o("uid" to 1, "kind" to "exam", "cat" to 11, "ques_type" to 1, "create_time" to now() - 20 * 86400,
                "answers" to listOf(o("id" to 9003, "qid" to 107, "sel" to "B", "ok" to 0, "f" to 5))))
        }
        val weak = tile<WeakKnowledgeActivity>(tab(), "薄弱知识点")
        val list = weak.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { Ui.data(list).size == 3 }
        assertEquals(listOf("代词与be动词", "词汇与拼写", "一般现在时"), (Ui.data(list) as List<KnowledgeBean>).map { it.title })
        // The first point shows a 50% rate of lost marks.
        assertEquals("失分率：50%", text(row(list, 0), R.id.tv_rate))
        weak.findViewById<View>(R.id.tv_time).performClick()
        inDialog("近一周")
        // The one-week range drops one of the three points.
        waitUntil { Ui.data(list).size == 2 }
        tap(list, 1)
        val exam = next<ExamActivity>(weak)
        question(exam, "动词 go 的第三人称单数形式是 ___。")
    }

    @Test
    fun excellentHomeworkListsTheBestStudentsAndTheirReports() {
        // A score of 14 out of 15 by user 3 in practice 521 counts as excellent, giving counts 0
        // and 2.
        synchronized(ApiServer) { add("records", o("uid" to 3, "kind" to "ktlx", "cat" to 521, "ques_type" to 20, "class_id" to 1, "score" to 14, "total" to 15)) }
        val good = tile<com.sylezo.user.ui.study_class.good_work.GoodPracticeActivity>(tab(), "优秀作业")
        waitUntil { good.mAdapter.data.size == 2 }
        assertEquals(listOf("0", "2"), good.mAdapter.data.map { it.good_count })
        assertEquals("优秀作业 2 份", text(row(good.recyclerView, 1), R.id.tv_count))
        tap(good.recyclerView, 1)
        val students = next<StudentListActivity>(good)
        waitUntil { students.mAdapter.data.size == 2 }
        assertEquals(listOf("李小红", "张小刚"), students.mAdapter.data.map { it.student_name })
        // a student with no picture, shown in a row that showed another's, has the picture of none
        val shown = students.recyclerView.also { waitUntil { it.findViewHolderForAdapterPosition(0) != null } }.findViewHolderForAdapterPosition(0)!!
        val avatar = shown.itemView.findViewById<ImageView>(R.id.img_avatar)
        waitUntil { avatar.drawable != null }
        val before = avatar.drawable
        val first = students.mAdapter.data[0]
        students.mAdapter.data[0] = first.copy(avatar = "", student_avatar = "")
        students.mAdapter.bindViewHolder(shown as BaseViewHolder, 0)
        waitUntil { avatar.drawable !== before }
        students.mAdapter.data[0] = first
        tap(students.recyclerView, 0)
        val report = next<ExamReportActivity>(students)
        // The chosen student's report shows a score of 15.
        waitUntil { text(report, R.id.tv_wddf) == "15" }

        // homework instead of classroom practice
        good.findViewById<View>(R.id.tv_type).performClick()
        // Switching the type to homework recounts the entries to 0 and 1.
        inDialog("作业")
        waitUntil { good.mAdapter.data.map { it.good_count } == listOf("0", "1") }
    }

    @Test
    fun classAnnouncementsOfTheCurrentClass() {
        val notices = tile<MessageActivity>(tab(), "班级公告")
        waitUntil { notices.mAdapter.data.size == 2 }
        // Only the two notices of the current class are listed.
        assertEquals(listOf("单词测试通知", "期中考试安排"), notices.mAdapter.data.map { it.title })
    }

    @Test
    fun certificatesOpenAndTheirPictureIsSaved() {
        val certs = tile<CertificateActivity>(tab(), "证书")
        waitUntil { certs.mAdapter.data.size == 2 }
        assertEquals(listOf("单词之星", "学习标兵"), certs.mAdapter.data.map { it.cert_name })
        tap(certs.recyclerView, 0)
        val cert = next<CertificateDetailActivity>(certs)
        assertEquals(listOf("王小明", "在 Unit 1 单词测试中表现优异，特发此证。", "李老师"),
            listOf(R.id.tv_student_name, R.id.tv_content, R.id.tv_tch_name).map { text(cert, it) })
        // The date field must be four, two and two digits joined by hyphens.
        assertTrue(Regex("\\d{4}-\\d{2}-\\d{2}").matches(text(cert, R.id.tv_date)))

        // refused the storage permission, nothing is saved
        cert.findViewById<View>(R.id.button).performClick()
        // The permission answer is fed back by hand, with the request code and permissions of the
        // last request.
        val ask = shadowOf(cert).lastRequestedPermission
        cert.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitUntil { lastToast() == "请赋予权限" }
        val saved = shadowOf(app.contentResolver)
        // After the refusal, nothing was inserted through the content resolver.
        assertEquals(0, saved.insertStatements.size)
        // granted, the picture goes to the album
        val album = album()
        // Granting the permission beforehand lets the toolbar's save go straight through.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        cert.toolbarRight.performClick()
        waitUntil { lastToast() == "保存成功" }
        val insert = saved.insertStatements.single()
        // Exactly one insert is recorded, and its display name ends in .JPG.
        assertTrue(insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".JPG"))
        assertTrue(album.size() > 0)
    }

    @Test
    fun screensNothingStartsOpenFromTheirOwnStart() {
        // Started directly instead of through a tile, the screen still loads and shows its empty
        // text.
        val centre = open(TestCenterActivity::class.java, Intent(app, TestCenterActivity::class.java))
        val done = page<TestCenterFragment>(centre, 0)
        waitUntil { Ui.withText(done.requireView(), "暂无数据") != null }
        done.requireView().findViewById<View>(R.id.tv_time).performClick()
        inDialog("近一月")
        // Choosing a range updates the label on the spot.
        assertEquals("近一月", text(done.requireView(), R.id.tv_time))
        page<TestCenterFragment>(centre, 1)
        val other = open(com.sylezo.user.ui.study_class.GoodPracticeActivity::class.java, Intent(app, com.sylezo.user.ui.study_class.GoodPracticeActivity::class.java))
        waitUntil { Ui.withText(other.window.decorView, "暂无数据") != null }
        // the class resources' pages that no tab shows
        listOf(AudioFragment.getInstance(4), ClassAlbumFragment.getInstance(1), ClassSmallCourseFragment.getInstance(2), FileFragment.getInstance(3)).forEach { f ->
            centre.supportFragmentManager.beginTransaction().replace(android.R.id.content, f).commitNow()
            // Each fragment replaces the previous one in the test centre's content view, is
            // committed at once and must show the empty text.
            waitUntil { Ui.withText(f.requireView(), "暂无数据") != null }
        }
    }
}
