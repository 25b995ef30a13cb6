/*
 * Exercises the treasure tab, the video player screen and the watch history in Robolectric,
 * against the stub API server, checking both what the lists show and the rows the server records.
 * Each test starts from setUp, which calls serve and then signIn, so every test gets a fresh
 * server and a signed-in token. The top-level helpers open the main screen at a tab, tap list
 * rows, read adapter data, check started intents and find pager pages. Tests seed or edit server
 * tables inside synchronized(ApiServer), because the app's calls reach the server while the test
 * thread runs.
 */
package com.sylezo.user

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.sylezo.user.adapter.video.VideoListAdapter
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.stub.ApiServer
import com.sylezo.user.stub.add
import com.sylezo.user.stub.find
import com.sylezo.user.stub.i
import com.sylezo.user.stub.ints
import com.sylezo.user.stub.o
import com.sylezo.user.stub.rows
import com.sylezo.user.stub.s
import com.sylezo.user.stub.set
import com.sylezo.user.ui.MainActivity
import com.sylezo.user.ui.TreasureFragment
import com.sylezo.user.ui.home.study.VideoActivity
import com.sylezo.user.ui.treasure.AlbumFragment
import com.sylezo.user.ui.treasure.SelectFragment
import com.sylezo.user.ui.treasure.SmallCourseFragment
import com.sylezo.user.ui.treasure.VideoViewHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The main screen, signed in, at tab [index] of its bottom bar (2 宝藏, 3 发现), once the user is loaded. */
fun mainAt(index: Int): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val bar = main.findViewById<ViewGroup>(R.id.navigationBar)
    // The tab buttons sit in the third child of the bar, so the click waits until that group and
    // its five buttons exist and the user has loaded; clicking sooner could hit a missing child.
    waitUntil { bar.childCount == 3 && (bar.getChildAt(2) as ViewGroup).childCount == 5 && AppConfig.USER != null }
    (bar.getChildAt(2) as ViewGroup).getChildAt(index).performClick()
    return main
}

/** Scrolls to the row at adapter position [position] of [list] and taps it, as a finger would. */
fun tapRow(list: RecyclerView, position: Int) {
    // A row that is not laid out has no view holder, so the test scrolls first and then waits for
    // the holder. Adapter positions count any header view, so with a header a row's position is
    // one more than its index in data().
    list.scrollToPosition(position)
    waitUntil { list.findViewHolderForAdapterPosition(position) != null }
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/**
 * The cast checks only the adapter class and not T, so a wrong T fails later, when an element is
 * used. data holds the items without the header.
 */
fun <T> RecyclerView.data(): List<T> = @Suppress("UNCHECKED_CAST") (adapter as BaseQuickAdapter<T, *>).data

/**
 * The class name is compared with the intent's component, and each extra is checked with its key
 * as the failure message. Values compare by equals, so an Int -3 does not match a Long -3. With no
 * pairs, only the target screen is checked.
 */
inline fun <reified T : Any> Intent.opens(vararg extras: Pair<String, Any?>) {
    assertEquals(T::class.java.name, component!!.className)
    extras.forEach { (k, v) -> assertEquals(k, v, this.extras!!.get(k)) }
}

/** The page [F] of the treasure tab, once its pager has made it. */
inline fun <reified F> pageOf(t: TreasureFragment): F {
    // Waits until the pager has made the page and its view; single() throws if the manager holds
    // two pages of type F.
    waitUntil { t.childFragmentManager.fragments.any { it is F && it.view != null } }
    return t.childFragmentManager.fragments.filterIsInstance<F>().single()
}

/**
 * setup() takes the activity through create, start and resume; the tests use it to open intents
 * that started() only captures.
 */
fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

@RunWith(RobolectricTestRunner::class)
class TreasureTest {

    @Before
    fun setUp() {
        serve()
        signIn()
    }

    private fun treasure(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<TreasureFragment>().single()
    private inline fun <reified F> page(t: TreasureFragment): F = pageOf(t)

    private fun header(video: VideoActivity): View {
        val list = video.findViewById<RecyclerView>(R.id.recyclerView)
        return (list.adapter as VideoListAdapter).headerLayout!!.getChildAt(0)
    }

    private fun title(video: VideoActivity) = header(video).findViewById<TextView>(R.id.tv_title).text.toString()

    @Test
    fun browsesMicroLessonsAndAlbumsOnTheTreasureTab() {
        synchronized(ApiServer) {
            add("videos", o("k" to 2, "title" to "现在进行时", "is_recommend" to 1, "views" to 5))
            add("albums", o("name" to "中考阅读", "brief" to "阅读题型"))
        }
        val main = mainAt(2)
        val t = treasure(main)
        val select = page<SelectFragment>(t).requireView()
        val small = select.findViewById<RecyclerView>(R.id.smallRecycler)
        val albums = select.findViewById<RecyclerView>(R.id.albumRecycler)
        // Both lists load on their own, so the test waits for both: the seeded micro-lesson is
        // expected after the two already there.
        waitUntil { small.data<VideoBean>().size == 3 && albums.data<VideoBean>().size == 2 }
        assertEquals(listOf("英语音标入门", "自然拼读第一课", "现在进行时"), small.data<VideoBean>().map { it.title })
        assertEquals(listOf("新概念英语第一册", "英语语法精讲"), albums.data<VideoBean>().map { it.name })

        val tabs = t.requireView().findViewById<TabLayout>(R.id.xTabLayout)
        tabs.getTabAt(1)!!.view.performClick()
        val course = page<SmallCourseFragment>(t)
        waitUntil { course.mAdapter.data.size == 5 }
        assertEquals("现在进行时", course.mAdapter.data.last().title)

        tabs.getTabAt(2)!!.view.performClick()
        val album = page<AlbumFragment>(t)
        waitUntil { album.mAdapter.data.size == 4 }
        // The counts are strings, and the albums are expected in descending order of count.
        assertEquals(listOf("3", "2", "1", "0"), album.mAdapter.data.map { it.count })
        tapRow(album.recyclerView, 2)
        started(main).opens<VideoActivity>("type" to -3, "id" to 253)
    }

    @Test
    fun watchesAnAlbumPlaylistLikesCollectsAndRecordsProgress() {
        val main = mainAt(2)
        val albums = page<SelectFragment>(treasure(main)).requireView().findViewById<RecyclerView>(R.id.albumRecycler)
        waitUntil { albums.data<VideoBean>().size == 2 }
        tapRow(albums, 0)
        val video = open(VideoActivity::class.java, started(main))
        val list = video.findViewById<RecyclerView>(R.id.recyclerView)
        // The list and the header title load separately, so the test waits for both.
        waitUntil { list.data<VideoBean>().size == 3 && title(video) == "Lesson 1 Excuse me!" }
        assertEquals(View.GONE, video.findViewById<View>(R.id.view_vip).visibility)

        // The third lesson is for VIP members: the user is none, so it asks to join and the lesson stays
        tapRow(list, 3)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_vip) != null)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_skip).performClick()
        // Position 2 is the second lesson under the header; the title changes only after the
        // skipped VIP lesson leaves the player where it was.
        tapRow(list, 2)
        waitUntil { title(video) == "Lesson 3 Sorry, sir." }

        header(video).findViewById<View>(R.id.tv_zan).performClick()
        header(video).findViewById<View>(R.id.tv_collect).performClick()
        // Liking and collecting are checked on the server: the video's thumbs must contain 1 and a
        // favs row must point at it.
        waitUntil { synchronized(ApiServer) { 1 in find("videos", 232)!!.ints("thumbs") && rows("favs").any { it.i("item_id") == 232 } } }

        val player = video.findViewById<StandardGSYVideoPlayer>(R.id.detailPlayer)
        val screen = player.getChildAt(0) as VideoView
        player.getChildAt(1).performClick()
        // The duration is 120,000 ms and the seek goes to 90,000 ms; completion then sends the
        // view record. Seconds are stored as 90, while jindu is "100" because the video finished,
        // not 90/120.
        shadowOf(screen).setDuration(120_000)
        screen.seekTo(90_000)
        shadowOf(screen).onCompletionListener.onCompletion(null)
        waitUntil { synchronized(ApiServer) { rows("views").any { it.i("vid") == 232 } } }
        val seen = synchronized(ApiServer) { rows("views").single { it.i("vid") == 232 } }
        assertEquals(listOf(90, "100", 3), listOf(seen.i("second"), seen.s("jindu"), seen.i("type")))
    }

    @Test
    fun aVipVideoIsCoveredUntilTheUserIsVip() {
        val main = mainAt(2)
        val intent = Intent(main, VideoActivity::class.java).putExtra("type", 2).putExtra("id", 213)
        val video = open(VideoActivity::class.java, intent)
        waitUntil { title(video) == "时态总复习" }
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.view_vip).visibility)
        video.findViewById<View>(R.id.view_vip).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_vip).performClick()
        started(video).opens<com.sylezo.user.ui.mine.VIPActivity>()

        // The server row and the cached AppConfig.USER are both changed, because the screen's
        // cover depends on the user data the app holds.
        synchronized(ApiServer) { find("users", 1)!!["is_vip"] = 1 }
        AppConfig.USER!!.is_vip = 1
        val vip = open(VideoActivity::class.java, intent)
        waitUntil { title(vip) == "时态总复习" }
        assertEquals(View.GONE, vip.findViewById<View>(R.id.view_vip).visibility)
        // AppConfig.USER is static state, so the flag is put back after the check.
        AppConfig.USER!!.is_vip = 0
    }

    @Test
    fun theWatchHistoryListsWhatWasWatchedLatestFirst() {
        synchronized(ApiServer) { add("views", o("uid" to 1, "vid" to 231, "second" to 30, "jindu" to "60.00", "type" to 3)) }
        val main = mainAt(2)
        treasure(main).requireView().findViewById<View>(R.id.img_history).performClick()
        val history = open(VideoViewHistoryActivity::class.java, started(main))
        waitUntil { history.mAdapter.data.size == 2 }
        // Latest first: the row seeded here comes before the one that was already on the server,
        // each with its own progress.
        assertEquals(listOf("Lesson 1 Excuse me!", "英语音标入门"), history.mAdapter.data.map { it.title })
        assertEquals(listOf("60.00", "45.00"), history.mAdapter.data.map { it.jindu })
        tapRow(history.recyclerView, 0)
        started(history).opens<VideoActivity>("type" to 3, "id" to 231)
        // Tapping a history row opens the video without closing the history screen.
        assertFalse(history.isFinishing)

        // ten a page
        synchronized(ApiServer) { repeat(10) { add("views", o("uid" to 1, "vid" to 231, "second" to 30, "jindu" to "60.00", "type" to 3)) } }
        // There are now 1 existing + 1 + 10 rows = 12. A refresh shows the first page of 10, and
        // loading more adds the last 2.
        history.smartRefreshView.autoRefresh()
        waitForRows(history, 10)
        history.smartRefreshView.autoLoadMore()
        waitUntil { history.mAdapter.data.size == 12 }
    }
}
