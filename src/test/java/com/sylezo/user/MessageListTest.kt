/*
 * Exercises the message centre's paged list in Robolectric against the stub server. Each test
 * seeds messages while holding the ApiServer lock, builds the screen and then polls with waitUntil
 * until the adapter, the page counter or the visible text reaches the expected state. Load-more
 * and refresh are started through the SmartRefreshLayout calls.
 */
package com.sylezo.user

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.JsonArray
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.sylezo.user.stub.ApiServer
import com.sylezo.user.stub.add
import com.sylezo.user.stub.o
import com.sylezo.user.stub.db
import com.sylezo.user.ui.message.MessageActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The paged list of BaseListActivity, on the message centre. */
@RunWith(RobolectricTestRunner::class)
class MessageListTest {

    /**
     * The stub server is started and a user is signed in before each test, so the list request
     * goes out as a signed-in user.
     */
    @Before
    fun setUp() {
        serve()
        signIn()
    }

    /**
     * The screen gets the int extra type set to 1 in its intent, and setup() takes it through
     * resume so the first page is requested straight away.
     */
    private fun open() = Robolectric.buildActivity(MessageActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MessageActivity::class.java).putExtra("type", 1)).setup().get()

    private fun shown(activity: MessageActivity, text: String): Boolean {
        // A view counts only if it is visible itself and every ancestor passed the same check, so
        // text inside a hidden container is not found.
        fun find(v: View): Boolean = v.visibility == View.VISIBLE &&
                ((v is TextView && v.text.toString() == text) || (v is android.view.ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) }))
        return find(activity.window.decorView)
    }

    @Test
    fun pagesThroughTheMessagesThenRefreshes() {
        synchronized(ApiServer) { for (i in 1..9) add("messages", o("uid" to 0, "title" to "通知$i", "content" to "内容$i")) }
        val activity = open()
        // Twelve messages exist in all. The first page shows ten, and load-more brings the other
        // two, giving 12 rows on page 2.
        waitUntil { activity.mAdapter.data.size == 10 }
        assertEquals(1, activity.currentPage)

        activity.smartRefreshView.autoLoadMore()
        waitUntil { activity.mAdapter.data.size == 12 }
        assertEquals(2, activity.currentPage)

        // Waits for the load-more to settle before refreshing, so the refresh does not start while
        // the layout is still busy.
        waitUntil { activity.smartRefreshView.state == RefreshState.None }
        activity.smartRefreshView.autoRefresh()
        // A refresh returns to page 1 and replaces the rows, so the size drops from 12 back to 10
        // instead of growing.
        waitUntil { activity.currentPage == 1 && activity.mAdapter.data.size == 10 }
    }

    @Test
    fun noMessagesShowsTheEmptyState() {
        synchronized(ApiServer) { db.add("messages", JsonArray()) }
        val activity = open()
        // With no messages stored, the screen must show its empty-state text and hold zero rows.
        waitUntil { shown(activity, "暂无数据") }
        assertEquals(0, activity.mAdapter.data.size)
    }
}
