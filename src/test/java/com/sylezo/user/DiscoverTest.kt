/*
 * Exercises the Discover area and the home, treasure and discover banners from a running
 * MainActivity. Each test opens MainActivity on a tab with mainAt, taps tiles or rows, and hands
 * the started intent to open or opens. Private helpers find the single DiscoverFragment's view,
 * tap a Discover tile by its title, collect texts by view id, and click a view by its text. Server
 * rows are seeded and read under synchronized(ApiServer), and waitUntil guards each list load
 * before a view holder is dereferenced with !!.
 */
package com.sylezo.user

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.bean.BaoBanBean
import com.sylezo.user.bean.DiscoverBean
import com.sylezo.user.bean.LearningTasksBean
import com.sylezo.user.bean.MineBean
import com.sylezo.user.stub.ApiServer
import com.sylezo.user.stub.add
import com.sylezo.user.stub.find
import com.sylezo.user.stub.i
import com.sylezo.user.stub.now
import com.sylezo.user.stub.o
import com.sylezo.user.stub.rows
import com.sylezo.user.stub.s
import com.sylezo.user.ui.DiscoverFragment
import com.sylezo.user.ui.HomeFragment
import com.sylezo.user.ui.MainActivity
import com.sylezo.user.ui.TreasureFragment
import com.sylezo.user.ui.book.BookActivity
import com.sylezo.user.ui.common.UserAgreementActivity
import com.sylezo.user.ui.discover.DiscoverActivity
import com.sylezo.user.ui.discover.DiscoverDetailActivity
import com.sylezo.user.ui.discover.DiscoverStudySettingActivity
import com.sylezo.user.ui.discover.ExamSprintActivity
import com.sylezo.user.ui.discover.PracticeRecordsActivity
import com.sylezo.user.ui.exam.ExamActivity
import com.sylezo.user.ui.exam.PastExamListActivity
import com.sylezo.user.ui.home.study.VideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {

    @Before
    fun setUp() {
        serve()
        signIn()
    }

    /**
     * single() throws unless exactly one DiscoverFragment is attached, and requireView throws if
     * that fragment has no view yet.
     */
    private fun discover(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<DiscoverFragment>().single().requireView()

    /** Taps the Discover tile titled [title]. */
    private fun tile(main: MainActivity, title: String) {
        val nav = discover(main).findViewById<RecyclerView>(R.id.navRecycler)
        // If no tile has the title, indexOfFirst gives -1, and that value is passed to tapRow
        // unchanged.
        tapRow(nav, nav.data<MineBean>().indexOfFirst { it.title == title })
    }

    /**
     * Walks the tree depth-first in child order with no visibility check, so hidden views count
     * too. The list order follows the view tree.
     */
    private fun texts(v: View, id: Int) = mutableListOf<String>().also { out ->
        fun walk(x: View) {
            if (x.id == id && x is TextView) out += x.text.toString()
            if (x is android.view.ViewGroup) (0 until x.childCount).forEach { walk(x.getChildAt(it)) }
        }
        walk(v)
    }

    @Test
    fun listeningPracticeShowsProgressOpensAPaperAndTheRecords() {
        synchronized(ApiServer) {
            // Two records are seeded. Category 72 is an hour old with one right answer. Category
            // 73 is twenty days old, so outside a one-week range, and has two answers, one of them
            // right.
            add("records", o("uid" to 1, "kind" to "exam", "cat" to 72, "ques_type" to 4, "time_use" to 65, "create_time" to now() - 3600,
                "answers" to listOf(o("qid" to 111, "sel" to "A", "ok" to 1))))
            add("records", o("uid" to 1, "kind" to "exam", "cat" to 73, "ques_type" to 4, "time_use" to 200, "create_time" to now() - 20 * 86400,
                "answers" to listOf(o("qid" to 109, "sel" to "B", "ok" to 0), o("qid" to 110, "sel" to "C", "ok" to 1))))
        }
        val main = mainAt(3)
        tile(main, "听力练习")
        val practice = open(DiscoverActivity::class.java, started(main))
        val list = practice.findViewById<RecyclerView>(R.id.recyclerView)
        // Only one outer row is expected, but three tv_progress texts, so the nested rows must be
        // bound as well before the texts are read.
        waitUntil { list.data<DiscoverBean>().size == 1 && texts(list, R.id.tv_progress).size == 3 }
        // 1/1 and 2/2 equal the seeded answer counts, and 3/3 is their total. 75% is the mean of
        // 100% and 50%, not 2 of 3.
        assertEquals(listOf("3/3", "1/1", "2/2"), texts(list, R.id.tv_progress))
        assertEquals(listOf("75%", "100%", "50%"), texts(list, R.id.tv_rate))
        waitUntil { practice.findViewById<TextView>(R.id.tv_book).text.toString() == "七年级上册" }

        val papers = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recyclerView)
        // The second paper is the one with id 73, matching the older record's cat.
        tapRow(papers, 1)
        started(practice).opens<ExamActivity>("id" to 73, "type" to AppConfig.EXAM_TLLX)

        practice.toolbarRight.performClick()
        val records = open(PracticeRecordsActivity::class.java, started(practice))
        // The default range holds only the hour-old record. Choosing the all range brings back the
        // twenty-day-old one too, and it is listed first.
        waitUntil { records.mAdapter.data.size == 1 }
        assertEquals("听音辨词", records.mAdapter.data[0].title)
        records.toolbarRight.performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "全部")
        waitUntil { records.mAdapter.data.size == 2 }
        assertEquals(listOf("短文理解", "听音辨词"), records.mAdapter.data.map { it.title })
        assertEquals("全部", records.toolbarRight.text.toString())

        // after a second page, another range starts again at its first
        synchronized(ApiServer) { repeat(9) { add("records", rows("records").last { it.i("cat") == 72 }.deepCopy().apply { remove("id") }) } }
        // The nine copies drop their copied id. The all range now holds 11 rows: refresh shows 10,
        // and load-more adds the 11th. The week range holds exactly 10 rows, the hour-old record
        // and its nine copies, because the twenty-day-old record falls outside it.
        records.smartRefreshView.autoRefresh()
        waitForRows(records, 10)
        records.smartRefreshView.autoLoadMore()
        waitForRows(records, 11)
        records.toolbarRight.performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "近一周")
        waitForRows(records, 10)
    }

    /**
     * The search stops at the first match whose performClick returns true. A matching view with no
     * click listener returns false, so the search goes on to its siblings.
     */
    private fun clickText(v: View, text: String): Boolean = when {
        v is TextView && v.text.toString() == text -> v.performClick()
        v is android.view.ViewGroup -> (0 until v.childCount).any { clickText(v.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun synchronousPracticeFollowsTheLearningBookAndOffersTheBookChooser() {
        val main = mainAt(3)
        tile(main, "同步练习")
        val practice = open(DiscoverActivity::class.java, started(main))
        val list = practice.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.data<DiscoverBean>().size == 2 }
        assertEquals(listOf("Unit 1 My name's Gina", "Unit 2 This is my sister"), list.data<DiscoverBean>().map { it.name })
        // the first paper not done is marked as the next one, once, however often its unit is shown
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // Binding row 0 again by hand runs the bind code a second time on the same data, which the
        // count below must survive.
        @Suppress("UNCHECKED_CAST")
        (list.adapter as BaseQuickAdapter<DiscoverBean, BaseViewHolder>).bindViewHolder(list.findViewHolderForAdapterPosition(0) as BaseViewHolder, 0)
        assertEquals(1, list.data<DiscoverBean>()[0].child.count { it.is_answer == 3 })
        val chooser = practice.findViewById<View>(R.id.choose_book)
        assertEquals(View.VISIBLE, chooser.visibility)
        chooser.performClick()
        started(practice).opens<BookActivity>()

        // The same MainActivity is reused. Special practice shows no book chooser, unlike
        // synchronous practice.
        tile(main, "专项练习")
        val special = open(DiscoverActivity::class.java, started(main))
        waitUntil { special.findViewById<RecyclerView>(R.id.recyclerView).data<DiscoverBean>().size == 2 }
        assertEquals(View.GONE, special.findViewById<View>(R.id.choose_book).visibility)
    }

    @Test
    fun theExamSprintListsItsCategoriesAndOpensTheirPapers() {
        val main = mainAt(3)
        tile(main, "高考冲刺")
        val sprint = open(ExamSprintActivity::class.java, started(main))
        waitUntil { sprint.mAdapter.data.size == 2 }
        assertEquals(listOf("语法冲刺", "阅读冲刺"), sprint.mAdapter.data.map { it.name })
        tapRow(sprint.recyclerView, 1)
        // The second sprint category opens its past-paper list with its title, group 32 and type
        // 2.
        started(sprint).opens<PastExamListActivity>("title" to "阅读冲刺", "past_group_id" to 32, "type" to 2)
    }

    @Test
    fun theDailyStudyPlanShowsTheCurrentChoiceAndSavesANewOne() {
        val main = mainAt(3)
        discover(main).findViewById<View>(R.id.tv_setting).performClick()
        val setting = open(DiscoverStudySettingActivity::class.java, started(main))
        val list = setting.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.data<LearningTasksBean.TaskBean>().size == 4 }
        assertEquals(listOf("每天练习10道题", "每天练习20道题", "每天练习30道题", "每天练习50道题"), texts(list, R.id.tv_title))
        val colour = { p: Int -> list.findViewHolderForAdapterPosition(p)!!.itemView.findViewById<TextView>(R.id.tv_title).currentTextColor }
        // Row 1 is expected to be drawn in white, the current choice.
        assertEquals(android.graphics.Color.WHITE, colour(1))
        // The fourth row is the 50-question plan, which must be saved as find_set 50 on user 1.
        tapRow(list, 3)
        waitUntil { setting.isFinishing }
        assertEquals("设置成功", lastToast())
        assertEquals(50, synchronized(ApiServer) { find("users", 1)!!.i("find_set") })
    }

    @Test
    fun buyingAClassPackageNeedsTheAgreementThenMakesAnOrderThatStaysUnpaid() {
        val main = mainAt(3)
        val list = discover(main).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.data<BaoBanBean>().size == 2 }
        // The second package, item 1002, is opened. The discover banner further down opens 1001.
        tapRow(list, 1)
        val detail = open(DiscoverDetailActivity::class.java, started(main))
        waitUntil { detail.findViewById<TextView>(R.id.tv_price).text.toString() == "￥399.00" }

        detail.findViewById<View>(R.id.tv_buy).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.tv_buy).performClick()
        assertEquals("请同意付款协议", lastToast())
        // Without the agreement box checked, the buy tap only shows a toast and creates no order.
        assertTrue(synchronized(ApiServer) { rows("payorders").isEmpty() })

        sheet.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        sheet.findViewById<View>(R.id.tv_buy).performClick()
        waitUntil { lastToast() == "支付失败" }
        val order = synchronized(ApiServer) { rows("payorders").single() }
        // The order is pay_type 2 for 399.00 and keeps status 0, while the detail screen stays
        // open after the payment-failed toast.
        assertEquals(listOf(1002, 2, "399.00", 0), listOf(order.i("item_id"), order.i("pay_type"), order.s("money"), order.i("status")))
        assertFalse(detail.isFinishing)
    }

    @Test
    fun eachBannerOpensWhatItNames() {
        val main = mainAt(0)
        fun banner(root: View, page: Int) {
            // The banner's first child is a ViewPager2, whose own first child is the RecyclerView
            // holding the pages.
            val pager = (root.findViewById<android.view.ViewGroup>(R.id.banner)).getChildAt(0) as ViewPager2
            waitUntil { (pager.adapter?.itemCount ?: 0) >= 2 }
            // Jumping without smooth scrolling lets the page's view holder be looked up at once
            // after the wait.
            pager.setCurrentItem(page, false)
            val pages = pager.getChildAt(0) as RecyclerView
            waitUntil { pages.findViewHolderForAdapterPosition(page) != null }
            pages.findViewHolderForAdapterPosition(page)!!.itemView.findViewById<ImageView>(R.id.banner_image).performClick()
        }
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().requireView()
        banner(home, 0)
        // The first home banner opens a video by type and id, and the second opens the agreement
        // screen with inline HTML as its url.
        started(main).opens<VideoActivity>("type" to 2, "id" to 211)
        banner(home, 1)
        started(main).opens<UserAgreementActivity>("title" to "新学期学习计划", "url" to "<p>新学期每天背10个单词，坚持打卡。</p>")

        (main.findViewById<android.view.ViewGroup>(R.id.navigationBar).getChildAt(2) as android.view.ViewGroup).getChildAt(2).performClick()
        // The third item of the navigation bar's inner group switches to the treasure tab, and the
        // fourth item switches to Discover, the same index that mainAt(3) uses elsewhere.
        val treasure = main.supportFragmentManager.fragments.filterIsInstance<TreasureFragment>().single()
        banner(pageOf<com.sylezo.user.ui.treasure.SelectFragment>(treasure).requireView(), 0)
        started(main).opens<VideoActivity>("type" to 3, "id" to 231)

        (main.findViewById<android.view.ViewGroup>(R.id.navigationBar).getChildAt(2) as android.view.ViewGroup).getChildAt(3).performClick()
        banner(discover(main), 0)
        started(main).opens<DiscoverDetailActivity>("title" to "暑期英语提升包班", "id" to 1001)
    }
}
