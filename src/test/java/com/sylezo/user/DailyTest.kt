/*
 * Drives the check-in, daily-task and event screens and checks both their views and the server
 * rows left behind. Each test starts from serve() and signIn() in setUp, opens a screen through
 * Screens.tile with a home tile title, and uses waitUntil before asserting on anything loaded.
 * Every read or write of server rows in this class is wrapped in synchronized(ApiServer).
 * Validation and success messages are checked through lastToast.
 */
package com.sylezo.user

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.sylezo.user.api.CommonApi
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.stub.ApiServer
import com.sylezo.user.stub.add
import com.sylezo.user.stub.i
import com.sylezo.user.stub.now
import com.sylezo.user.stub.o
import com.sylezo.user.stub.rows
import com.sylezo.user.stub.s
import com.sylezo.user.ui.common.UserAgreementActivity
import com.sylezo.user.ui.home.activities.ActivitieDetailActivity
import com.sylezo.user.ui.home.activities.ActivitiesActivity
import com.sylezo.user.ui.home.activities.ActivitiesListFragment
import com.sylezo.user.ui.home.activities.SignUpActivity
import com.sylezo.user.ui.home.memory.SignRecordActivity
import com.sylezo.user.ui.home.sign.SignActivity
import com.sylezo.user.ui.home.task.TaskActivity
import com.sylezo.user.ui.mine.IntegralRecordActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class DailyTest {

    /**
     * runBlocking waits for the deferred config, so CONFIG is set before any test opens a screen.
     * A failed call fails setUp rather than a later assertion.
     */
    @Before
    fun setUp() {
        serve()
        signIn()
        // What the splash loads at each start
        AppConfig.CONFIG = runBlocking { RetrofitClient.getInstance().create(CommonApi::class.java).getConfigAsync().await().data }
    }

    /**
     * Remarks of the coin rows for uid 1, the uid the rows added in these tests also carry. A new
     * list is built on each call, so comparing sizes before and after a visit counts the rows
     * added in between.
     */
    private fun coins() = synchronized(ApiServer) { rows("coins").filter { it.i("uid") == 1 }.map { it.s("remarks") } }

    @Test
    fun openingTheCheckInChecksInAndShowsTheRewardLadder() {
        val sign = Screens.tile("天天打卡") as SignActivity
        // Both day counters are blank until the screen has loaded, so waiting for non-empty text
        // waits for the first load.
        waitUntil { Screens.text(sign, R.id.tv_all_day).isNotEmpty() }
        assertEquals("4", Screens.text(sign, R.id.tv_all_day))
        assertEquals("4", Screens.text(sign, R.id.tv_day))
        val ladder = sign.findViewById<LinearLayout>(R.id.ll_sign)
        // Nine reward steps are expected. The third, at index 2, is the 3-day step worth 3, and
        // its reward must already appear among the coin remarks once the screen opens.
        assertEquals(9, ladder.childCount)
        assertEquals("坚持3天", ladder.getChildAt(2).findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("3", ladder.getChildAt(2).findViewById<TextView>(R.id.tv_money).text.toString())
        assertTrue(coins().any { "连续打卡3天" in it })

        Screens.click(sign, R.id.ll_time)
        val record = Screens.follow(sign) as SignRecordActivity
        assertEquals("4", Screens.text(record, R.id.tv_num))
        // The record screen gets the dates as a serializable list extra. Yesterday's date, in
        // LocalDate's yyyy-MM-dd form, must be in that list.
        assertTrue(LocalDate.now().minusDays(1).toString() in record.intent.getSerializableExtra("data") as List<*>)

        Screens.click(sign, R.id.tv_tips)
        // nextStartedActivity consumes the started-intent queue, so each click is checked right
        // after it happens.
        assertEquals(UserAgreementActivity::class.java.name, shadowOf(sign).nextStartedActivity.component!!.className)
        Screens.click(sign, R.id.tv_record)
        assertEquals(IntegralRecordActivity::class.java.name, shadowOf(sign).nextStartedActivity.component!!.className)

        // A second visit the same day counts the day once and pays no reward twice
        val paid = coins().size
        // A new check-in screen is opened. Waiting for exactly 4, and not just any text, shows the
        // repeat visit did not count a fifth day.
        val again = Screens.tile("天天打卡")
        waitUntil { Screens.text(again, R.id.tv_all_day) == "4" }
        assertEquals(paid, coins().size)
    }

    @Test
    fun dailyTasksCountEachTypeOfWork() {
        // Today: a check-in and five new words
        Screens.tile("天天打卡").also { waitUntil { Screens.text(it, R.id.tv_all_day).isNotEmpty() } }
        // Five words, ids 7 through 11, all studied now. Together with the check-in opened above,
        // these give the 1/1 and 5/5 counts asserted below.
        synchronized(ApiServer) { (7..11).forEach { add("mem", o("uid" to 1, "word_id" to it, "book_id" to 1, "study_time" to now())) } }

        val task = Screens.tile("每日任务") as TaskActivity
        waitUntil { Screens.data<Any>(task, R.id.recyclerView).size == 4 }
        assertEquals("本周活跃度30", Screens.text(task, R.id.tv_hot))
        assertEquals("60", Screens.text(task, R.id.tv_hot2))
        val rows = task.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // View holders exist only after the list has laid out, so this waits for the last row
        // before row() dereferences with !!.
        waitUntil { rows.findViewHolderForAdapterPosition(3) != null }
        fun row(i: Int) = rows.findViewHolderForAdapterPosition(i)!!.itemView
        assertEquals(listOf("1/1", "5/5", "0/1", "0/1"), (0..3).map { row(it).findViewById<TextView>(R.id.tv_times).text.toString() })
        // Only the first two rows, whose counts are complete, show img_state.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), (0..3).map { row(it).findViewById<View>(R.id.img_state).visibility })
        assertTrue(Screens.text(task, R.id.tv_tips).startsWith("1. 每日任务"))

        Screens.click(task, R.id.img_coin2)
        waitUntil { lastToast() == "10学币" }
        Screens.click(task, R.id.tv_record)
        assertEquals(IntegralRecordActivity::class.java.name, shadowOf(task).nextStartedActivity.component!!.className)
        // Tapping the third row, a task still at 0/1, is expected to close the task screen.
        Screens.row(task, R.id.recyclerView, 2)
        assertTrue(task.isFinishing)
    }

    @Test
    fun signsUpForAnOnlineEventAfterFillingTheForm() {
        val events = Screens.tile("精彩活动") as ActivitiesActivity
        // first() takes the first list fragment attached, the online tab. The offline list is
        // found later by its content, not by its position.
        val online = events.supportFragmentManager.fragments.filterIsInstance<ActivitiesListFragment>().first()
        waitUntil { online.mAdapter.data.size == 2 }
        waitUntil { online.recyclerView.findViewHolderForAdapterPosition(0) != null }
        online.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = Screens.follow(events) as ActivitieDetailActivity
        assertEquals(1, detail.intent.getIntExtra("id", 0))
        val commit = detail.findViewById<View>(R.id.tv_commit)
        // The sign-up button is expected to show only once the detail has loaded.
        waitUntil { commit.visibility == View.VISIBLE }

        commit.performClick()
        val form = Screens.follow(detail) as SignUpActivity
        // The phone field arrives prefilled for the signed-in user.
        assertEquals("13800000001", Screens.text(form, R.id.tv_phone))
        // Name is checked first and school second. Each empty field stops the submit with its own
        // toast, and no signups row exists after both rejections.
        Screens.click(form, R.id.tv_commit)
        waitUntil { lastToast() == "请输入昵称" }
        form.findViewById<EditText>(R.id.et_name).setText("小明")
        Screens.click(form, R.id.tv_commit)
        waitUntil { lastToast() == "请填写学校名称" }
        assertTrue(synchronized(ApiServer) { rows("signups") }.isEmpty())
        form.findViewById<EditText>(R.id.et_school).setText("实验中学")
        Screens.click(form, R.id.tv_commit)
        // The form closing marks success, and the toast is read afterwards.
        waitUntil { form.isFinishing }
        assertEquals("报名成功", lastToast())
        val s = synchronized(ApiServer) { rows("signups").single() }
        // Each key is read as the server row holds it, moblie included.
        assertEquals(listOf("1", "小明", "13800000001", "实验中学"), listOf(s.s("huodong_id"), s.s("name"), s.s("moblie"), s.s("school")))

        // Signed up: the detail no longer offers it
        online.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Opening the same row again starts a fresh detail screen, whose button must end up
        // hidden.
        val back = Screens.follow(events)
        waitUntil { back.findViewById<View>(R.id.tv_commit).visibility == View.GONE }
    }

    @Test
    fun anEndedEventOffersNoSignUpAndOfflineEventsHaveTheirTab() {
        val events = Screens.tile("精彩活动") as ActivitiesActivity
        val online = events.supportFragmentManager.fragments.filterIsInstance<ActivitiesListFragment>().first()
        waitUntil { online.mAdapter.data.size == 2 }
        // The online tab lists one running event and one ended event, in that order.
        assertEquals(listOf("进行中", "已结束"), online.mAdapter.data.map { it.status_txt })
        waitUntil { online.recyclerView.findViewHolderForAdapterPosition(1) != null }
        online.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val ended = Screens.follow(events)
        waitUntil { ended.findViewById<View>(R.id.tv_commit).visibility == View.GONE }

        events.findViewById<androidx.viewpager.widget.ViewPager>(R.id.mViewPager).currentItem = 1
        // The second page's fragment may attach later, so the wait scans every attached list
        // fragment for the offline title instead of indexing.
        waitUntil { events.supportFragmentManager.fragments.filterIsInstance<ActivitiesListFragment>().any { it.mAdapter.data.any { e -> e.title == "周末英语角" } } }
        val offline = events.supportFragmentManager.fragments.filterIsInstance<ActivitiesListFragment>().first { it.mAdapter.data.any { e -> e.title == "周末英语角" } }
        // The offline list must not contain the online challenge event.
        assertFalse(offline.mAdapter.data.any { it.title == "英语单词挑战赛" })
    }
}
