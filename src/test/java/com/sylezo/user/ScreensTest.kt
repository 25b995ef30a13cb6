/*
 * Opens screens that the app's own navigation never reaches. Each is built directly or started
 * through its static start() from a bare host activity, then checked against data seeded into the
 * stub server. ScreensUi supplies the shared steps: a host to start from, reading a TextView,
 * waiting for a list to reach a row count, and picking a time range on a records screen. Stub data
 * is changed only inside the ApiServer lock. The last test uses a small BaseFragment subclass to
 * count how often initData runs when isLazy is false.
 */
package com.sylezo.user

import android.Manifest
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.sylezo.user.MineUi.inDialog
import com.sylezo.user.MineUi.next
import com.sylezo.user.Ui.tap
import com.sylezo.user.Ui.withText as text
import com.sylezo.user.ScreensUi.host
import com.sylezo.user.ScreensUi.loaded
import com.sylezo.user.ScreensUi.range
import com.sylezo.user.ScreensUi.shown
import com.sylezo.user.api.CommonApi
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.ConsumeRecordsBean
import com.sylezo.user.bean.EarningRecordsBean
import com.sylezo.user.bean.GoodsDetailBean
import com.sylezo.user.bean.IntegralBean
import com.sylezo.user.bean.WithdrawalRecordsBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseFragment
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.stub.ApiServer
import com.sylezo.user.stub.a
import com.sylezo.user.stub.add
import com.sylezo.user.stub.find
import com.sylezo.user.stub.i
import com.sylezo.user.stub.now
import com.sylezo.user.stub.o
import com.sylezo.user.stub.rows
import com.sylezo.user.stub.s
import com.sylezo.user.stub.set
import com.sylezo.user.ui.common.PosterActivity
import com.sylezo.user.ui.common.WebActivity
import com.sylezo.user.ui.login.ChangePwdActivity
import com.sylezo.user.ui.mine.BrowseActivity
import com.sylezo.user.ui.mine.MyIntegralActivity
import com.sylezo.user.ui.mine.SettingActivity
import com.sylezo.user.ui.mine.wallet.CashLogActivity
import com.sylezo.user.ui.mine.wallet.ConsumeRecordsActivity
import com.sylezo.user.ui.mine.wallet.EarningRecordsActivity
import com.sylezo.user.ui.mine.wallet.WithdrawalHistoryActivity
import com.sylezo.user.ui.search.SearchActivity
import com.sylezo.user.ui.shop.goods.GoodsDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

object ScreensUi {
    /** A screen to start the others from with their own start(). */
    fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Reads the text at once without waiting, so callers wait first when the text comes from the
     * server.
     */
    fun shown(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The rows of a list screen, once [n] are there. */
    @Suppress("UNCHECKED_CAST")
    fun <T> loaded(a: BaseListActivity, n: Int): List<T> {
        // The wait is for an exact count, so a list that overshoots n never matches. toList
        // returns a snapshot that does not change when later pages arrive.
        waitUntil { a.mAdapter.data.size == n }
        return a.mAdapter.data.toList() as List<T>
    }

    /** Picks [label] in the time sheet of a records screen. */
    fun range(a: Activity, label: String) {
        // The sheet is opened from the range label itself, and the chosen option then becomes that
        // label's text, as the consume test checks.
        a.findViewById<View>(R.id.tv_time).performClick()
        inDialog(label)
    }
}

/**
 * Screens that nothing in the app starts and that have no place in it to be joined:
 * each is opened with its own start() (or Intent), against the server's replacement.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Before
    fun setUp() {
        serve()
        signIn()
    }

    /**
     * This takes no lock itself; its one caller holds the ApiServer lock around it.
     */
    private fun user() = rows("users").first { it.i("id") == 1 }

    @Test
    fun searchShowsTheHotGoodsAndTheKeysSearchedAndAsksForAKey() {
        synchronized(ApiServer) {
            // Goods 802 is marked as top and user 1 gets two past searches, which is what the
            // search screen shows before any key is typed.
            find("goods", 802)!!["is_top"] = 1
            user().a("searches").apply { add("词典"); add("绘本") }
        }
        val s = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val goods = (s.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter as com.sylezo.user.adapter.HomeAdapter).data
        val tags = s.findViewById<ViewGroup>(R.id.mFlowLayout)
        // The goods and the tags load separately, so the wait covers the three goods and the two
        // tags together.
        waitUntil { goods.size == 3 && tags.childCount == 2 }
        assertEquals(listOf("牛津英汉词典", "单词记忆卡片", "英语绘本套装"), goods.map { it.goods_name })
        // Searches are expected newest first, the reverse of the order they were added. Each tag
        // is a group whose first child holds the text.
        assertEquals(listOf("绘本", "词典"), (0 until 2).map { ((tags.getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text.toString() })
        // Searching with an empty box must only prompt for a key.
        s.searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { lastToast() == "请输入关键字" }
    }

    @Test
    fun posterShowsTheGoodsAndTheUserWithAQrCodeOfTheLink() {
        // The nickname on the poster is expected to come from the cached user, so the profile is
        // loaded into AppConfig.USER before the screen opens.
        AppConfig.USER = runBlocking { RetrofitClient.getInstance().create(UserApi::class.java).getUserInfoAsync().await().data }
        val h = host()
        val link = ApiServer.base + "goods/detail?id=801"
        // start() gets the title, the link to encode, an image URL and the price. The price is
        // expected with a currency sign in front.
        PosterActivity.start(h, "牛津英汉词典", link, ApiServer.base + "img/goods801.png", "300")
        val p = next<PosterActivity>(h)
        assertEquals(listOf("牛津英汉词典", "￥300", "小明"), listOf(R.id.tv_name, R.id.tv_price, R.id.tv_nickname).map { shown(p, it) })
        // The QR image is read back pixel by pixel and decoded, so the test checks the encoded
        // link itself, not only that some image exists.
        val qr = (p.findViewById<ImageView>(R.id.img_code).drawable as BitmapDrawable).bitmap
        val px = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // read as the clean generated image it is: with its one-module margin the finder-pattern
        // search misses about one link in six hundred (the server's port changes the link)
        assertEquals(link, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, px))),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text)
        // Saving needs the storage permission, which is granted here. The album is captured before
        // the click, so its size afterwards shows the saved entry.
        shadowOf(p.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val album = album()
        p.findViewById<View>(R.id.bt_commit).performClick()
        waitUntil { lastToast() == "保存成功" }
        assertTrue(album.size() > 0)
        // with no title, neither the name nor the price shows
        PosterActivity.start(h, "", link, "", "300")
        val q = next<PosterActivity>(h)
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.tv_name, R.id.tv_price).map { q.findViewById<View>(it).visibility })
    }

    @Test
    fun browseHistoryListsTheGoodsViewedLatestFirstAndOpensThem() {
        val h = host()
        // Opening 803 and then 801, and waiting each time until the name has loaded, sets up a
        // history in which 801 is the latest.
        listOf(803, 801).forEach { id ->
            GoodsDetailActivity.start(h, AppConfig.NORMAL, id)
            val d = next<GoodsDetailActivity>(h)
            waitUntil { shown(d, R.id.tv_goods_name).isNotEmpty() }
        }
        val b = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        // 801 was viewed last and comes first. Tapping row 1 must open 803 with its id passed as
        // the id extra.
        assertEquals(listOf("牛津英汉词典", "英语绘本套装"), loaded<GoodsDetailBean>(b, 2).map { it.goods_name })
        tap(b.recyclerView, 1)
        val detail = started(b)
        assertEquals(GoodsDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(803, detail.getIntExtra("id", 0))
    }

    @Test
    fun pointsListTheCoinsEarnedAndSpentLatestFirst() {
        // thirteen records take two pages
        synchronized(ApiServer) { repeat(10) { add("coins", o("uid" to 1, "type" to 1, "coin" to 40, "integral" to 40, "remarks" to "签到奖励")) } }
        val m = Robolectric.buildActivity(MyIntegralActivity::class.java).setup().get()
        // Page one holds ten records. Both the remark and the plus-signed amount of an earned
        // record must be on screen.
        waitForRows(m, 10)
        waitUntil { listOf("签到奖励", "+40").all { text(m.window.decorView, it) != null } }
        m.smartRefreshView.autoLoadMore()
        val mine = synchronized(ApiServer) { rows("coins").filter { it.i("uid") == 1 }.reversed() }
        // After load-more, the list holds all of user 1's coin rows in the reverse of their stored
        // order.
        assertEquals(mine.map { it.s("remarks") }, loaded<IntegralBean.Data>(m, mine.size).map { it.remarks })
        // The last row is checked only after scrolling it into view, since RecyclerView binds only
        // rows near the screen. It is a spend, shown with a minus sign.
        m.recyclerView.scrollToPosition(mine.size - 1)
        waitUntil { text(m.window.decorView, "-100") != null }
    }

    @Test
    fun consumeRecordsFollowTheChosenTimeRange() {
        synchronized(ApiServer) {
            // The order is dated forty days earlier, counting 86400 seconds a day. That puts it
            // outside the week and month ranges, so it appears only under 全部.
            add("orders", o("uid" to 1, "title" to "英语听力课", "pay_money" to "12.00", "pay_status" to 2, "pay_type_text" to "余额支付",
                "create_time" to now() - 40 * 86400))
        }
        val c = Robolectric.buildActivity(ConsumeRecordsActivity::class.java).setup().get()
        // The screen starts on the one-week range, in which only one stored order falls.
        assertEquals("最近一周", shown(c, R.id.tv_time))
        assertEquals(listOf("购买：英语绘本套装"), loaded<ConsumeRecordsBean>(c, 1).map { it.content })
        range(c, "全部")
        assertEquals(listOf("购买：英语听力课", "购买：英语绘本套装"), loaded<ConsumeRecordsBean>(c, 2).map { it.content })
        assertEquals("全部", shown(c, R.id.tv_time))
        // The amount is shown with the ¥ sign before the stored value.
        waitUntil { text(c.window.decorView, "¥12.00") != null }
        range(c, "最近一月")
        // The month range drops the forty-day order again and leaves the one priced 8.00.
        assertEquals(listOf("8.00"), loaded<ConsumeRecordsBean>(c, 1).map { it.pay_money })
    }

    @Test
    fun earningsListAllIncomeOrOnlyTheCommission() {
        synchronized(ApiServer) { add("earnings", o("uid" to 1, "type" to 3, "money" to "6.00", "type_txt" to "会员佣金", "note" to "好友续费VIP")) }
        val h = host()
        // With 10, the screen is expected to list all income under the 收益明细 title. With 3 further
        // down, it lists only commission rows under 佣金明细 and hides the analysis view.
        EarningRecordsActivity.start(h, 10)
        val all = next<EarningRecordsActivity>(h)
        assertEquals("收益明细", shown(all, R.id.toolbar_title))
        // The default range holds three rows, and 全部 adds an older one of 5.00.
        assertEquals(listOf("6.00", "3.00", "12.50"), loaded<EarningRecordsBean>(all, 3).map { it.money })
        range(all, "全部")
        assertEquals(listOf("6.00", "3.00", "12.50", "5.00"), loaded<EarningRecordsBean>(all, 4).map { it.money })
        // An earning row joins its type text and its note, with the note in parentheses.
        waitUntil { text(all.window.decorView, "会员佣金(好友续费VIP)") != null }
        EarningRecordsActivity.start(h, 3)
        val commission = next<EarningRecordsActivity>(h)
        assertEquals("佣金明细", shown(commission, R.id.toolbar_title))
        assertEquals(View.GONE, commission.findViewById<View>(R.id.tv_analysis).visibility)
        assertEquals(listOf("好友续费VIP", "好友开通VIP"), loaded<EarningRecordsBean>(commission, 2).map { it.note })
    }

    @Test
    fun withdrawalsShowTheirStateAndTheReasonOfARefusal() {
        synchronized(ApiServer) {
            // The new pending withdrawal is expected first, ahead of the refused and paid ones
            // already stored.
            add("withdrawals", o("uid" to 1, "cash_type" to 1, "bank_name" to "中国银行", "money" to "9.00", "status" to 0, "status_text" to "审核中"))
        }
        val h = host()
        WithdrawalHistoryActivity.start(h, 2)
        val w = next<WithdrawalHistoryActivity>(h)
        assertEquals(listOf("审核中", "已拒绝", "已打款"), loaded<WithdrawalRecordsBean>(w, 3).map { it.status_text })
        // Tapping the bt_delete child of row 1, the refused withdrawal, opens a dialog showing the
        // refusal reason.
        tap(w.recyclerView, 1, R.id.bt_delete)
        val d = ShadowDialog.getLatestDialog().window!!.decorView
        assertNotNull(text(d, "拒绝原因"))
        assertNotNull(text(d, "银行卡户名与实名不符"))
        // the finance log has no data of its own: its rows are blank
        assertEquals(4, Robolectric.buildActivity(CashLogActivity::class.java).setup().get().mAdapter.data.size)
    }

    @Test
    fun recordListsWithNothingInThemShowTheEmptyState() {
        val h = host()
        WithdrawalHistoryActivity.start(h, 1)
        // Browse history is empty because no detail screen was opened in this test, and the
        // withdrawal list started with 1 has no rows either.
        val lists = listOf(Robolectric.buildActivity(BrowseActivity::class.java).setup().get(), next<WithdrawalHistoryActivity>(h))
        // The empty-state text must be visible, not merely present in the view tree.
        lists.forEach { a -> waitUntil { text(a.window.decorView, "暂无数据")?.visibility == View.VISIBLE } }
    }

    @Test
    fun webPageShowsTheHtmlItIsGivenWithImagesFitted() {
        val config = runBlocking { RetrofitClient.getInstance().create(CommonApi::class.java).getConfigAsync().await().data!! }
        val h = host()
        // An img tag is appended to the agreement HTML from the config, to check how the page
        // rewrites images.
        WebActivity.start(h, "用户协议", config.user_agreement + "<img src=\"${ApiServer.base}img/a.png\">")
        val w = next<WebActivity>(h)
        assertEquals("用户协议", shown(w, R.id.toolbar_title))
        val html = shadowOf(w.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        // The page must load the same HTML with only a style added to the img tag, which limits
        // images to the page width and keeps their proportions.
        assertEquals(config.user_agreement + "<img style=\"max-width:100%;height:auto\" src=\"${ApiServer.base}img/a.png\">", html)
    }

    @Test
    fun settingsOpenThePasswordAndLegalPagesAndTellHowToCloseTheAccount() {
        val s = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Each entry is checked only by the intent it starts, without opening the next screen.
        s.findViewById<View>(R.id.ll_change_pwd).performClick()
        assertEquals(ChangePwdActivity::class.java.name, started(s).component!!.className)
        s.findViewById<View>(R.id.ll_yszc).performClick()
        assertEquals("隐私政策", started(s).getStringExtra("title"))
        s.findViewById<View>(R.id.ll_zx).performClick()
        val d = ShadowDialog.getLatestDialog().window!!.decorView
        // The account-closing entry shows a dialog with the contact text and no cancel button.
        assertNotNull(text(d, "如果您想更正、删除个人信息或注销用户账号，请通过邮箱contact@mail.example联系我们，我们将在15个人工作日内处理。"))
        assertNull(text(d, "取消"))
    }

    /** A part of a screen that loads at once, as BaseFragment allows with isLazy false. */
    class EagerFragment : BaseFragment() {
        /**
         * Counts initData calls. The test expects exactly one after the fragment is added.
         */
        var loads = 0
        override var isLazy = false
        override fun getLayoutId() = R.layout.layout_state_empty
        override fun initData() { loads++ }
    }

    @Test
    fun aFragmentThatLoadsAtOnceLoadsOnce() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val part = EagerFragment()
        // commitNow attaches the fragment synchronously to the resumed host, so the count can be
        // read straight after it.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, part).commitNow()
        assertEquals(1, part.loads)
    }
}
