/*
 * Covers the mine tab end to end with Robolectric and the stub server. MineUi builds the main
 * screen, switches to the tab, taps its rows and opens whichever activity the last tap started.
 * MineTest uses those steps to check the profile, favourites, coin records, VIP purchase, feedback
 * and about screens. Stub data is read and seeded while holding the ApiServer lock, and
 * AppConfig's config is loaded in setUp before any screen opens. Results that arrive
 * asynchronously are awaited with waitUntil before they are asserted.
 */
package com.sylezo.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylezo.user.api.CommonApi
import com.sylezo.user.core.RetrofitClient
import kotlinx.coroutines.runBlocking
import com.sylezo.user.bean.MineBean
import com.sylezo.user.bean.VIPBean
import com.sylezo.user.stub.ApiServer
import com.sylezo.user.stub.add
import com.sylezo.user.stub.i
import com.sylezo.user.stub.o
import com.sylezo.user.stub.rows
import com.sylezo.user.stub.s
import com.sylezo.user.MineUi.inDialog
import com.sylezo.user.MineUi.mineRow
import com.sylezo.user.MineUi.mineTab
import com.sylezo.user.MineUi.next
import com.sylezo.user.Ui.tap
import com.sylezo.user.Ui.withText as text
import com.sylezo.user.ui.MainActivity
import com.sylezo.user.ui.MineFragment
import com.sylezo.user.ui.mine.AboutActivity
import com.sylezo.user.ui.mine.CollectionActivity
import com.sylezo.user.ui.mine.FeedbackActivity
import com.sylezo.user.ui.mine.IntegralRecordActivity
import com.sylezo.user.ui.mine.MineOrderActivity
import com.sylezo.user.ui.mine.VIPActivity
import com.sylezo.user.ui.shop.goods.GoodsListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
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

/** Steps of a user through the screens, shared by MineTest and ShopTest. */
object MineUi {
    /** Taps [label] in the dialog or sheet shown last. */
    fun inDialog(label: String) = Ui.withText(ShadowDialog.getLatestDialog().window!!.decorView, label)!!.performClick()

    /** Opens the screen that [from] started last, as the system would. */
    fun <T : Activity> next(from: Activity): T {
        // The activity is built here from the class named in the started intent's component, and
        // the intent itself is passed on so its extras reach the new screen. An intent without a
        // component fails on the !!.
        val intent = started(from)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /** The mine tab of the main screen, once the profile has loaded. */
    fun mineTab(): MineFragment {
        // The tab label is awaited before use. Then the label's parent is clicked rather than the
        // TextView, so the click lands on the view that holds the whole tab.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { text(main.window.decorView, "我的") != null }
        (text(main.window.decorView, "我的")!!.parent as View).performClick()
        // first() throws if switching tabs attached no MineFragment, so the test fails at this
        // step rather than later.
        val f = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first()
        // Waits until the stub user's name shows, so callers get a fragment whose profile fields
        // are already filled.
        waitUntil { f.requireView().findViewById<TextView>(R.id.tv_name).text.toString() == "小明" }
        return f
    }

    /** Taps the mine row titled [title] and opens the screen it starts. */
    fun <T : Activity> mineRow(f: MineFragment, title: String): T {
        // An unknown title gives -1 from indexOfFirst, so titles must match the row data exactly.
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        tap(rv, (rv.adapter as BaseQuickAdapter<MineBean, *>).data.indexOfFirst { it.title == title })
        // The row's click starts the next screen from the hosting activity, so the started intent
        // is looked up there.
        return next(f.requireActivity())
    }
}

/** The mine tab: profile, favourites, coin records, VIP, feedback and about us. */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    @Before
    fun setUp() {
        // The order is server, then sign-in, then config. The config request goes through the same
        // RetrofitClient, and runBlocking keeps setUp from returning before AppConfig.CONFIG is
        // set.
        serve()
        signIn()
        // the config that the splash screen loads
        AppConfig.CONFIG = runBlocking { RetrofitClient.getInstance().create(CommonApi::class.java).getConfigAsync().await().data }
    }

    /**
     * This is a getter, so each read fetches user 1 afresh under the lock and sees any changes the
     * screens made.
     */
    private val user get() = synchronized(ApiServer) { rows("users").first { it.i("id") == 1 } }

    @Test
    fun profileShowsTheUserAndEachEntryOpensItsScreen() {
        val f = mineTab()
        val v = f.requireView()
        // The stub user has no VIP, so the VIP line shows the not-opened text.
        assertEquals("您还未开通VIP", v.findViewById<TextView>(R.id.tv_vip_time).text.toString())
        assertEquals("每天进步一点点", v.findViewById<TextView>(R.id.tv_sign).text.toString())
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.img_red).visibility)
        @Suppress("UNCHECKED_CAST")
        val rows = (v.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<MineBean, *>).data
        // The coin row's right-hand text is the user's coin count followed by the unit, so this
        // check follows whatever the seed holds.
        assertEquals("${user.i("coin")}学币", rows.first { it.title == "学币商城" }.right)
        val screens = mapOf("我的收藏" to CollectionActivity::class, "学币商城" to GoodsListActivity::class,
            "订单记录" to MineOrderActivity::class, "意见反馈" to FeedbackActivity::class, "关于我们" to AboutActivity::class)
        // The rows are tapped one after another on the same fragment. For each title, the class of
        // the opened screen must be the one mapped to it.
        screens.forEach { (title, cls) -> assertEquals(cls.java, mineRow<Activity>(f, title).javaClass) }
        // The VIP entry is a separate view, not a row, and for it only the started intent is
        // checked.
        v.findViewById<View>(R.id.ll_vip).performClick()
        assertEquals(VIPActivity::class.java.name, started(f.requireActivity()).component!!.className)
    }

    @Test
    fun favouritesListTheVideosTheUserCollected() {
        // This favourite joins the one already stored for user 1, so the list must hold two, with
        // the new one first.
        synchronized(ApiServer) { add("favs", o("uid" to 1, "item_id" to 202, "type" to 1, "title" to "一般现在时", "is_vip" to 0)) }
        val list = mineRow<CollectionActivity>(mineTab(), "我的收藏")
        waitUntil { list.mAdapter.data.size == 2 }
        assertEquals(listOf("一般现在时", "人称代词与物主代词"), list.mAdapter.data.map { it.title })
    }

    @Test
    fun coinRecordsOpenFromTheShopHeader() {
        val shop = mineRow<GoodsListActivity>(mineTab(), "学币商城")
        val head = shop.findViewById<TextView>(R.id.tv_coin)
        // The shop header shows the bare coin number, equal to the user's coin field as a string.
        waitUntil { head.text.toString() == user.s("coin") }
        (head.parent as View).performClick()
        // thirteen records take two pages
        synchronized(ApiServer) { repeat(10) { add("coins", o("uid" to 1, "type" to 2, "coin" to 5, "integral" to 5, "remarks" to "兑换$it")) } }
        val records = next<IntegralRecordActivity>(shop)
        // The expected order is the user's coin rows reversed, newest first as the screen lists
        // them.
        val mine = synchronized(ApiServer) { rows("coins").filter { it.i("uid") == 1 }.reversed() }
        // Page one holds ten rows. A spent record shows its amount with a minus sign.
        waitForRows(records, 10)
        assertTrue(text(records.window.decorView, "-5") != null)
        records.smartRefreshView.autoLoadMore()
        // After load-more, all 13 of the user's records are present, the last three coming from
        // page two.
        waitUntil { records.mAdapter.data.size == mine.size }
        val shown = records.mAdapter.data
        assertEquals(mine.map { it.s("remarks") }, shown.map { it.remarks })
    }

    @Test
    fun buyingVipMakesAnOrderThatStaysUnpaid() {
        val f = mineTab()
        f.requireView().findViewById<View>(R.id.ll_vip).performClick()
        val vip = next<VIPActivity>(f.requireActivity())
        val plans = vip.findViewById<RecyclerView>(R.id.recyclerView)
        // The three plans must arrive before position 1, the second plan, is tapped. The pay sheet
        // then shows that plan's price.
        waitUntil { (plans.adapter as BaseQuickAdapter<*, *>).data.size == 3 }
        waitUntil { vip.findViewById<TextView>(R.id.tv_vip_time).text.toString() == "您还未开通VIP" }
        tap(plans, 1)
        vip.findViewById<View>(R.id.bt_commit).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("78.00", sheet.findViewById<TextView>(R.id.tv_price).text.toString())
        sheet.findViewById<RadioButton>(R.id.rb_ali).isChecked = true
        sheet.findViewById<View>(R.id.tv_buy).performClick()
        // The payment is expected to end in a failure toast, yet an order must already have been
        // created on the server.
        waitUntil { lastToast() == "支付失败" }
        val po = synchronized(ApiServer) { rows("payorders").single() }
        // The single pay order records the plan as item 2, pay_type 1 for the rb_ali choice, and
        // status 0.
        assertEquals(listOf("vip", "2", "1", "0"), listOf(po.s("kind"), po.s("item_id"), po.s("pay_type"), po.s("status")))
        // Neither the cached user nor the stored one becomes VIP, and the screen stays open.
        assertEquals(0, AppConfig.USER!!.is_vip)
        assertEquals(0, user.i("is_vip"))
        assertFalse(vip.isFinishing)
    }

    @Test
    fun feedbackIsSentOnceWritten() {
        val fb = mineRow<FeedbackActivity>(mineTab(), "意见反馈")
        // Submitting with nothing typed must only warn and keep the screen open. The second submit
        // sends the text and closes the screen.
        fb.findViewById<View>(R.id.bt_commit).performClick()
        waitUntil { lastToast() == "请填写反馈内容" }
        assertFalse(fb.isFinishing)
        fb.findViewById<EditText>(R.id.et_content).setText("希望增加听力练习")
        fb.findViewById<View>(R.id.bt_commit).performClick()
        waitUntil { fb.isFinishing }
        assertEquals("提交成功", lastToast())
        // Exactly one entry is stored, so the empty submit sent nothing to the server.
        assertEquals(listOf("希望增加听力练习"), synchronized(ApiServer) { rows("feedback").map { it.s("content") } })
    }

    @Test
    fun aboutShowsTheServicePhoneAndDialsIt() {
        val about = mineRow<AboutActivity>(mineTab(), "关于我们")
        val phone = about.findViewById<TextView>(R.id.tv_phone)
        assertEquals("400-000-0000", phone.text.toString())
        assertEquals("v1.0", about.findViewById<TextView>(R.id.tv_code).text.toString())
        // Tapping the phone asks for confirmation first. Only after confirming is an ACTION_DIAL
        // intent started, which opens the dialler with the number rather than placing the call.
        phone.performClick()
        inDialog("确认")
        val dial = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-000-0000", dial.data.toString())
    }
}
