/*
 * Provides the Screens helpers and Robolectric tests of the 我爱背单词 word-memory flows: the daily
 * goal, the word book, learning new words, leaving early and reviewing. Screens.tile opens
 * MainActivity, taps a home tile by its text, and returns the screen that tap started. follow and
 * followed build the last started screen from its intent. Stub tables are read and changed under
 * synchronized(ApiServer). The seed data gives user 1 six learnt words in book 1, a daily goal of
 * 10 and three signed days.
 */
package com.sylezo.user

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.sylezo.user.adapter.word.StuySettingAdapter
import com.sylezo.user.stub.ApiServer
import com.sylezo.user.stub.add
import com.sylezo.user.stub.i
import com.sylezo.user.stub.l
import com.sylezo.user.stub.o
import com.sylezo.user.stub.rows
import com.sylezo.user.stub.set
import com.sylezo.user.ui.MainActivity
import com.sylezo.user.ui.home.memory.MemoryActivity
import com.sylezo.user.ui.home.memory.MemorySettingActivity
import com.sylezo.user.ui.home.memory.MemorySuccessActivity
import com.sylezo.user.ui.home.memory.MemoryWordActivity
import com.sylezo.user.ui.home.memory.SignRecordActivity
import com.sylezo.user.ui.home.memory.WordFragment
import com.sylezo.user.ui.home.memory.WordProgressActivity
import com.sylezo.user.ui.home.memory.review.ChooseReviewTimeActivity
import com.sylezo.user.ui.home.memory.review.ReviewHistoryActivity
import com.sylezo.user.ui.home.memory.review.ReviewLookWordActivity
import com.sylezo.user.ui.home.memory.review.ReviewWordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import java.time.LocalDate

/** Ways through the screens shared by MemoryTest and DailyTest. */
object Screens {
    /** Opens the main screen on its home tab and taps the home tile [title]; returns the screen it starts. */
    fun tile(title: String): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tile is found only once its text is on screen and the user has loaded.
        waitUntil { AppConfig.USER != null && find(main.window.decorView) { it is TextView && it.text.toString() == title } != null }
        var v: View? = find(main.window.decorView) { it is TextView && it.text.toString() == title }
        // The matching text itself may have no listener, so the search climbs to the nearest
        // clickable ancestor.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        return follow(main)
    }

    /** Builds the screen that [from] started last, as the system would. */
    fun follow(from: Activity): Activity = followed(from).get()

    fun followed(from: Activity): ActivityController<out Activity> {
        val intent = started(from)
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
    }

    /**
     * Pre-order, depth-first search: the root itself is tested first.
     */
    fun find(v: View, p: (View) -> Boolean): View? = if (p(v)) v else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Taps row [pos] of the list [id], once it is shown. */
    fun row(a: Activity, id: Int, pos: Int) {
        val rv = a.findViewById<RecyclerView>(id)
        waitUntil { rv.findViewHolderForAdapterPosition(pos) != null }
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    /**
     * The cast is unchecked: T is not verified against the adapter's items.
     */
    fun <T> data(a: Activity, id: Int): List<T> = (a.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<T, *>).data
}

@RunWith(RobolectricTestRunner::class)
class MemoryTest {

    @Before
    fun setUp() {
        serve()
        signIn()
        // The right and wrong sounds, as the player would find them in the app's raw resources
        val pkg = RuntimeEnvironment.getApplication().packageName
        // Each sound is registered by its android.resource URI, so that ShadowMediaPlayer can
        // prepare it when played.
        listOf(R.raw.right, R.raw.wrong).forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://$pkg/$it"), ShadowMediaPlayer.MediaInfo(200, 0))
        }
    }

    private fun memory() = Screens.tile("我爱背单词").also { m ->
        assertTrue(m is MemoryActivity)
        waitUntil { Screens.text(m, R.id.tv_book).isNotEmpty() }
    }

    private fun bookWords() = synchronized(ApiServer) { rows("words").count { it.i("book_id") == 1 } }

    private fun mine() = synchronized(ApiServer) { rows("mem").filter { it.i("uid") == 1 } }

    @Test
    fun dashboardSetsTheDailyGoalAndShowsTheWordBook() {
        val memory = memory()
        assertEquals("七年级上册", Screens.text(memory, R.id.tv_book))
        // 0 learnt today out of a goal of 10. Progress is 6 learnt out of all of book 1's words.
        assertEquals("0/10", Screens.text(memory, R.id.tv_mrmb))
        assertEquals("6/${bookWords()}", Screens.text(memory, R.id.tv_xxjd))

        Screens.click(memory, R.id.rl_mrmb)
        val setting = Screens.follow(memory) as MemorySettingActivity
        assertEquals(1, setting.intent.getIntExtra("book_id", 0))
        waitUntil { Screens.data<Any>(setting, R.id.recyclerView).size == 5 }
        // Row 1 is selected for the goal of 10; picking row 2 saves 15 as word_goal.
        assertEquals(1, (setting.findViewById<RecyclerView>(R.id.recyclerView).adapter as StuySettingAdapter).getSelectPosition())
        Screens.row(setting, R.id.recyclerView, 2)
        Screens.click(setting, R.id.tv_commit)
        waitUntil { setting.isFinishing && lastToast() == "设置成功" }
        assertEquals(15, synchronized(ApiServer) { rows("users").first { it.i("id") == 1 }.i("word_goal") })

        Screens.click(memory, R.id.rl_xxjd)
        val progress = Screens.follow(memory) as WordProgressActivity
        val today = progress.supportFragmentManager.fragments.filterIsInstance<WordFragment>().first()
        // ten words a page
        waitForRows(today, 10)
        today.smartRefreshView.autoLoadMore()
        waitUntil { today.mAdapter.data.size == minOf(15, bookWords() - 6) }

        Screens.click(memory, R.id.tv_clock)
        val record = Screens.follow(memory) as SignRecordActivity
        // The signed days read 3, and two sign records are passed as the extra.
        assertEquals("3", Screens.text(record, R.id.tv_num))
        assertEquals(2, (record.intent.getSerializableExtra("data") as List<*>).size)
    }

    @Test
    fun learnsTodaysNewWordsThenReportsTheTime() {
        val memory = memory()
        // only the first word has a picture
        synchronized(ApiServer) { rows("words").filter { it.i("id") != 7 }.forEach { it["image"] = "" } }
        Screens.click(memory, R.id.ll_study)
        val word = Screens.follow(memory) as MemoryWordActivity
        // The first new word is id 7, the only one left with an image, so the picture shows now
        // and is gone by word 2.
        waitUntil { Screens.text(word, R.id.tv_title) == "今日新学1/10" }
        val picture = word.findViewById<ImageView>(R.id.img_pic)
        waitUntil { picture.drawable != null }

        // A wrong pick marks the option; the right one opens the tip
        val options = listOf(R.id.tv_A, R.id.tv_B, R.id.tv_C, R.id.tv_D).map { word.findViewById<TextView>(it) }
        val tip = word.findViewById<View>(R.id.ll_tip)
        var wrong = 0
        for (option in options) {
            option.performClick()
            if (tip.visibility == View.VISIBLE) break
            // compoundDrawables[2] is the right-hand drawable, set on a wrong pick.
            assertNotNull(option.compoundDrawables[2])
            wrong++
        }
        // A right pick must come within the four options, and it clears every mark.
        assertTrue(wrong < 4 && options.all { it.compoundDrawables[2] == null })

        // Mastering words 1 to 9 moves the counter from 2/10 to 10/10; one more tap finishes.
        for (n in 2..10) {
            Screens.click(word, R.id.tv_master)
            waitUntil { Screens.text(word, R.id.tv_title) == "今日新学$n/10" }
            if (n == 2) assertNull(picture.drawable)
        }
        Screens.click(word, R.id.tv_master)
        val success = Screens.follow(word) as MemorySuccessActivity
        waitUntil { Screens.text(success, R.id.tv_day).isNotEmpty() }
        assertEquals("3天", Screens.text(success, R.id.tv_day))
        // 16 is the 6 earlier words plus today's 10.
        assertEquals(16, mine().size)

        // 我的词表, 已学单词: every word learnt, the latest first; 时间正序 turns the list round
        Screens.click(memory, R.id.rl_xxjd)
        val progress = Screens.follow(memory) as WordProgressActivity
        progress.findViewById<TabLayout>(R.id.xTabLayout).getTabAt(1)!!.view.performClick()
        // Tab 1 holds the fragment whose type argument is 2.
        val learnt = progress.supportFragmentManager.fragments.filterIsInstance<WordFragment>().first { it.requireArguments().getInt("type") == 2 }
        waitForRows(learnt, 10)
        val latest = mine().sortedByDescending { it.l("study_time") }.map { it.i("word_id") }
        // The first page is the ten most recently studied words.
        assertEquals(latest.take(10).toSet(), learnt.mAdapter.data.map { it.id }.toSet())
        learnt.smartRefreshView.autoLoadMore()
        waitForRows(learnt, 16)
        // a new order starts again at the first page
        learnt.llContain.findViewById<View>(R.id.tv_time).performClick()
        // Turning the order restarts at ten rows, led by one of the two earliest words.
        waitUntil { learnt.mAdapter.data.size == 10 && learnt.mAdapter.data.first().id in latest.takeLast(2) }
        // 按日期查: today's words alone (a day of the month shown; the other months' days are grey)
        learnt.llContain.findViewById<View>(R.id.tv_date).performClick()
        var day = Screens.find(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView) {
            it is TextView && it.text.toString() == "${LocalDate.now().dayOfMonth}" && it.currentTextColor != 0xFF9299A1.toInt() }
        // The day's number may sit inside a clickable parent, so the search climbs to it.
        while (!day!!.hasOnClickListeners()) day = day.parent as View
        day.performClick()
        // Only today's ten words remain.
        waitUntil { learnt.mAdapter.data.map { it.id }.toSet() == latest.take(10).toSet() }
        // 重置 goes back to the latest first: the next tap asks for the earliest first again
        learnt.llContain.findViewById<View>(R.id.tv_reset).performClick()
        learnt.llContain.findViewById<View>(R.id.tv_time).performClick()
        assertEquals("asc", learnt.time_sort)
    }

    @Test
    fun leavingEarlyAsksFirstAndAFinishedBookStartsNothing() {
        val memory = memory()
        Screens.click(memory, R.id.ll_study)
        val word = Screens.followed(memory)
        waitUntil { Screens.text(word.get(), R.id.tv_title) == "今日新学1/10" }
        word.get().onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(Screens.find(dialog.window!!.decorView) { it is TextView && it.text.toString() == "确定退出吗?" } != null)
        word.pause().stop().destroy()
        // Destroying the screen mid-study stores mem_secs on the user row.
        waitUntil { synchronized(ApiServer) { rows("users").first { it.i("id") == 1 }.has("mem_secs") } }

        synchronized(ApiServer) {
            // Every book-1 word above id 6 gets a mem row, so with ids up to 6 learnt, nothing new
            // is left.
            rows("words").filter { it.i("book_id") == 1 && it.i("id") > 6 }
                .forEach { add("mem", o("uid" to 1, "word_id" to it.i("id"), "book_id" to 1, "study_time" to 0)) }
        }
        val again = memory()
        Screens.click(again, R.id.ll_study)
        waitUntil { lastToast() == "已经学完了~" }
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun reviewsByDayThenAllAndKeepsTheRecords() {
        val memory = memory()
        Screens.click(memory, R.id.ll_review)
        val review = Screens.follow(memory) as ReviewWordActivity
        // No new words today, so 0/0.
        assertEquals("今日新词 0/0", Screens.text(review, R.id.tv_word_num))

        // By day: nothing picked finds nothing to review; then the latest day
        Screens.click(review, R.id.tv_review2)
        val choose = Screens.follow(review) as ChooseReviewTimeActivity
        waitUntil { Screens.data<Any>(choose, R.id.mRecyclerView).size == 2 }
        // Setting the date to two days ago and reloading leaves one day; 重置 brings back both days.
        choose.date = LocalDate.now().minusDays(2).toString()
        choose.loadData(true)
        waitUntil { Screens.data<Any>(choose, R.id.mRecyclerView).size == 1 }
        Screens.click(choose, R.id.tv_reset)
        waitUntil { Screens.data<Any>(choose, R.id.mRecyclerView).size == 2 }
        val rv = choose.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_look).performClick()
        val dayWords = (Screens.follow(choose) as ReviewLookWordActivity).supportFragmentManager.fragments.filterIsInstance<WordFragment>().first()
        waitUntil { dayWords.mAdapter.data.size == 4 }
        // Committing with no day picked starts a screen that toasts 暂无需要复习的单词.
        Screens.click(choose, R.id.tv_commit)
        Screens.follow(choose)
        waitUntil { lastToast() == "暂无需要复习的单词" }
        Screens.row(choose, R.id.mRecyclerView, 0)
        Screens.click(choose, R.id.tv_commit)
        val byDay = Screens.follow(choose) as MemoryWordActivity
        waitUntil { Screens.text(byDay, R.id.tv_title) == "今日复习1/4" }
        // Four masters run 1/4 to 4/4, and the last tap leads to the success screen.
        repeat(4) { Screens.click(byDay, R.id.tv_master); if (it < 3) waitUntil { Screens.text(byDay, R.id.tv_title) == "今日复习${it + 2}/4" } }
        val done = Screens.follow(byDay) as MemorySuccessActivity
        waitUntil { Screens.text(done, R.id.tv_day) == "1天" }

        // All that is due: the two words of the day before
        Screens.click(review, R.id.tv_review)
        val all = Screens.follow(review) as MemoryWordActivity
        waitUntil { Screens.text(all, R.id.tv_title) == "今日复习1/2" }
        Screens.click(all, R.id.tv_master)
        waitUntil { Screens.text(all, R.id.tv_title) == "今日复习2/2" }
        Screens.click(all, R.id.tv_master)
        Screens.follow(all)
        // The 4 words by day and the 2 others give 6 mastered.
        assertEquals(6, mine().count { it.i("mastered") == 1 })

        review.toolbarRight.performClick()
        val history = Screens.follow(review) as ReviewHistoryActivity
        // Two review records; row 1 holds four words.
        waitUntil { Screens.data<Any>(history, R.id.recyclerView).size == 2 }
        Screens.row(history, R.id.recyclerView, 1)
        val look = Screens.follow(history) as ReviewLookWordActivity
        val words = look.supportFragmentManager.fragments.filterIsInstance<WordFragment>().first()
        waitUntil { words.mAdapter.data.size == 4 }

        Screens.click(review, R.id.tv_look_word)
        val every = (Screens.follow(review) as ReviewLookWordActivity).supportFragmentManager.fragments.filterIsInstance<WordFragment>().first()
        // 看单词 lists all six reviewed words.
        waitUntil { every.mAdapter.data.size == 6 }
    }
}
