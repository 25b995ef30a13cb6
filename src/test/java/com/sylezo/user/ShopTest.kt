/*
 * Drives the coin shop screens end to end under Robolectric against the stub ApiServer, and every
 * test starts from setUp's serve and signIn. A test walks from the mine tab or a goods detail
 * screen through order confirmation and payment to the orders. It then checks two things: what the
 * screens show and what rows the stub's tables hold. The private helpers build the shared starting
 * points: a loaded goods detail, a loaded order screen, and the first order of the order record.
 * They also read the user's coins and the orders table while holding the ApiServer lock. Most
 * steps click a view, then wait for a visible sign such as a text, a toast or a list size before
 * asserting, because the screens load their data after they are set up.
 */
package com.sylezo.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sylezo.user.MineUi.inDialog
import com.sylezo.user.MineUi.mineRow
import com.sylezo.user.MineUi.mineTab
import com.sylezo.user.MineUi.next
import com.sylezo.user.Ui.tap
import com.sylezo.user.Ui.withText as text
import com.sylezo.user.bean.AddressBean
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.sylezo.user.stub.ApiServer
import com.sylezo.user.stub.i
import com.sylezo.user.stub.rows
import com.sylezo.user.stub.s
import com.sylezo.user.stub.settle
import com.sylezo.user.stub.tab
import com.sylezo.user.ui.mine.MineOrderActivity
import com.sylezo.user.ui.mine.PlatformServiceActivity
import com.sylezo.user.ui.mine.address.AddressActivity
import com.sylezo.user.ui.shop.goods.GoodsDetailActivity
import com.sylezo.user.ui.shop.goods.GoodsListActivity
import com.sylezo.user.ui.shop.goods.OrderConfirmActivity
import com.sylezo.user.ui.shop.goods.OrderPayResultActivity
import com.sylezo.user.ui.shop.order.OrderDetailActivity
import com.sylezo.user.ui.shop.order.OrderFragment
import com.sylezo.user.ui.shop.order.logistics.DeliveryActivity
import com.sylezo.user.ui.shop.order.logistics.LogisticsActivity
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

/** The coin shop: goods, their specs, confirming an order with an address, paying, and the orders. */
@RunWith(RobolectricTestRunner::class)
class ShopTest {

    @Before
    fun setUp() {
        // The stub is served before signIn runs, and both happen before each test, so every test
        // begins signed in against fresh stub data.
        serve()
        signIn()
    }

    /**
     * Finds the users row whose id is 1; first throws NoSuchElementException if there is none. The
     * ApiServer object is the lock that every test takes before it reads or changes the stub's
     * tables.
     */
    private fun user() = synchronized(ApiServer) { rows("users").first { it.i("id") == 1 } }
    /** The user's coins, with what the day's tasks and check-ins have earned paid in. */
    private fun coins() = synchronized(ApiServer) { user().also { settle(it) }.i("coin") }
    /**
     * Reads the orders table under the same lock; the tests take last() as the order just placed
     * and look order 952 up by its id.
     */
    private fun orders() = synchronized(ApiServer) { rows("orders") }
    /**
     * True only when the whole text matches exactly, so inside waitUntil a screen counts as loaded
     * once that text appears.
     */
    private fun TextView.shows(s: String) = text.toString() == s
    private fun Activity.view(id: Int) = findViewById<TextView>(id)

    /**
     * Builds and sets up a goods detail screen for good id with type AppConfig.NORMAL. It returns
     * only once the goods name is non-empty, so callers get a screen whose data has arrived;
     * detail(801) returns once good 801's name is shown.
     */
    private fun detail(id: Int): GoodsDetailActivity {
        val d = Robolectric.buildActivity(GoodsDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            GoodsDetailActivity::class.java).putExtra("id", id).putExtra("type", AppConfig.NORMAL)).setup().get()
        waitUntil { d.view(R.id.tv_goods_name).text.isNotEmpty() }
        return d
    }

    /** The order screen of good [id], once its address list has loaded. */
    private fun confirmOf(id: Int): OrderConfirmActivity {
        val d = detail(id)
        d.view(R.id.tv_buy).performClick()
        val c = next<OrderConfirmActivity>(d)
        // Either sign ends the wait. A filled consignee means an address came back; a visible hint
        // means there is none, as in the test that empties the addresses table first.
        waitUntil { c.view(R.id.tv_name).text.isNotEmpty() || c.view(R.id.tv_hint_address).visibility == View.VISIBLE }
        return c
    }

    /** The order record of the mine tab, its first order opened. */
    private fun firstOrder(): OrderDetailActivity {
        val list = mineRow<MineOrderActivity>(mineTab(), "订单记录")
        // Waits until the list holds as many rows as the orders table, so row 0 is tapped only
        // after the whole list has loaded.
        waitUntil { list.mAdapter.data.size == orders().size }
        tap(list.recyclerView, 0)
        return next(list)
    }

    @Test
    fun exchangeAGoodForCoinsAndSeeTheOrder() {
        val before = coins()
        val shop = mineRow<GoodsListActivity>(mineTab(), "学币商城")
        // Four goods are listed; position 1 is the good whose detail then shows the word-card
        // name.
        waitUntil { shop.mAdapter.data.size == 4 }
        tap(shop.recyclerView, 1)
        val d = next<GoodsDetailActivity>(shop)
        waitUntil { d.view(R.id.tv_goods_name).shows("单词记忆卡片") }
        // On this screen tv_old_price carries the freight text, and this good ships free.
        assertEquals("运费：包邮", d.view(R.id.tv_old_price).text.toString())
        d.view(R.id.tv_buy).performClick()
        val c = next<OrderConfirmActivity>(d)
        waitUntil { c.view(R.id.tv_name).shows("王小明") }
        // The total is cash plus coins: 0.0 in money and 80 coins, the amount the coin check below
        // expects to be taken. For example, 500 coins before gives 420 after.
        assertEquals("0.0+80学币", c.view(R.id.tv_all_money).text.toString())
        c.view(R.id.et_note).text = "周末送"
        c.view(R.id.tv_buy).performClick()
        val result = next<OrderPayResultActivity>(c)
        assertEquals("兑换成功", result.view(R.id.tv_state).text.toString())
        val o = orders().last()
        // The new order must have status 1, address 901 and the note typed above.
        assertEquals(listOf("单词记忆卡片", "1", "901", "周末送"), listOf(o.s("title"), o.s("status"), o.s("address_id"), o.s("note")))
        assertEquals(before - 80, coins())
        result.view(R.id.tv_look_order).performClick()
        val od = next<OrderDetailActivity>(result)
        waitUntil { od.view(R.id.tv_state).shows("待发货") }
        assertEquals(listOf("单词记忆卡片"), Ui.data(od.findViewById(R.id.recyclerView)).map { (it as com.sylezo.user.bean.GoodsDetailBean).goods_name })
        // A paid order that is waiting to ship offers a refund but no cancel.
        assertEquals(View.VISIBLE, od.view(R.id.tv_refund).visibility)
        assertEquals(View.GONE, od.view(R.id.tv_cancel).visibility)
    }

    @Test
    fun theSpecSheetWantsAChoiceAndStock() {
        val d = detail(801)
        // Before any spec is chosen, the price shows the range over the good's specs, 260 to 300.
        assertEquals("260-300", d.view(R.id.tv_goods_price).text.toString())
        d.view(R.id.tv_spec).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // Committing with no tag chosen only shows a toast, and the wait below relies on that
        // toast being the latest one.
        sheet.findViewById<View>(R.id.bt_commit).performClick()
        waitUntil { lastToast() == "请选择规格" }
        val tags = sheet.findViewById<android.view.ViewGroup>(R.id.mFlowLayout1)
        // Choosing the second tag (index 1) updates the stock and price in the sheet during the
        // click, so the asserts need no wait.
        tags.getChildAt(1).performClick()
        assertEquals("库存：6", sheet.findViewById<TextView>(R.id.tv_inventory).text.toString())
        assertEquals("￥260", sheet.findViewById<TextView>(R.id.tv_price).text.toString())
        sheet.findViewById<View>(R.id.bt_commit).performClick()
        // With a spec chosen and stock above zero, commit starts the order confirmation screen.
        assertEquals(OrderConfirmActivity::class.java.name, started(d).component!!.className)

        val none = detail(804)
        none.view(R.id.tv_spec).performClick()
        val sheet2 = ShadowDialog.getLatestDialog()
        // Good 804 has no stock, so the same commit is refused with a toast and starts no
        // activity.
        assertEquals("库存：0", sheet2.findViewById<TextView>(R.id.tv_inventory).text.toString())
        sheet2.findViewById<View>(R.id.bt_commit).performClick()
        waitUntil { lastToast() == "库存不足" }
        assertNull(shadowOf(none).nextStartedActivity)
    }

    @Test
    fun withNoAddressOneIsAddedAndChosen() {
        // Empties the addresses table under the lock, so the confirm screen loads with no address
        // and shows its hint.
        synchronized(ApiServer) { tab("addresses").removeAll { true } }
        val c = confirmOf(802)
        c.view(R.id.tv_buy).performClick()
        waitUntil { lastToast() == "请选择收货地址" }
        c.findViewById<View>(R.id.ll_address).performClick()
        // Peeked, not taken, before next consumes the started activity, so its request intent can
        // be replayed with receiveResult further down.
        val ask = shadowOf(c).peekNextStartedActivityForResult()
        val book = next<AddressActivity>(c)
        val rv = book.findViewById<RecyclerView>(R.id.rv_address)
        // Fills the form of the dialog that the toolbar button opens. zip stops at the shorter
        // list, so add("") sets only the consignee, to empty, and leaves every other field blank.
        fun add(vararg v: String) {
            book.toolbarRight.performClick()
            val form = ShadowDialog.getLatestDialog() as AlertDialog
            listOf(R.id.et_consignee, R.id.et_mobile, R.id.et_province, R.id.et_city, R.id.et_area, R.id.et_address)
                .zip(v).forEach { (id, s) -> form.findViewById<EditText>(id)!!.setText(s) }
            form.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        add("")
        // An empty consignee is refused with a toast, so no address is added and the list count
        // stays at zero for the next wait.
        waitUntil { lastToast() == "请输入收货人" }
        add("李雷", "13900000009", "上海市", "上海市", "徐汇区", "漕溪路2号")
        waitUntil { rv.adapter!!.itemCount == 1 }
        add("韩梅梅", "13900000008", "广东省", "广州市", "天河区", "体育西路3号")
        waitUntil { rv.adapter!!.itemCount == 2 }
        @Suppress("UNCHECKED_CAST")
        val shown = { (rv.adapter as BaseQuickAdapter<AddressBean, *>).data }
        // The first address added became the default, so it sits at the top with is_default 1.
        assertEquals(listOf(1, 0), shown().map { it.is_default })
        // Making the second address the default moves it to the top; afterwards exactly one row
        // still has is_default 1.
        tap(rv, 1, R.id.tv_default)
        waitUntil { shown()[0].consignee == "韩梅梅" }
        assertEquals(listOf(1, 0), shown().map { it.is_default })
        tap(rv, 0)
        assertTrue(book.isFinishing)
        // The address book's result is handed back to the confirm screen by hand. It uses the
        // request intent peeked earlier plus the code and intent the book set as it finished.
        shadowOf(c).receiveResult(ask.intent, shadowOf(book).resultCode, shadowOf(book).resultIntent)
        assertEquals("韩梅梅", c.view(R.id.tv_name).text.toString())
        c.view(R.id.tv_buy).performClick()
        next<OrderPayResultActivity>(c)
        assertEquals("韩梅梅", orders().last().s("consignee"))
    }

    @Test
    fun aPaymentAnswersUnpaidThenTheOrderIsCancelled() {
        val before = coins()
        val c = confirmOf(803)
        // Good 803 charges freight, shown as ¥8.0.
        assertEquals("¥8.0", c.view(R.id.tv_freight).text.toString())
        c.view(R.id.tv_buy).performClick()
        val result = next<OrderPayResultActivity>(c)
        assertEquals("支付失败", result.view(R.id.tv_state).text.toString())
        // The order is stored with status 0 and pay_status 1 while the result screen reports a
        // failed payment. The coin check that follows shows the 100 coins were deducted anyway.
        assertEquals(listOf("0", "1"), orders().last().let { listOf(it.s("status"), it.s("pay_status")) })
        assertEquals(before - 100, coins())

        val od = firstOrder()
        waitUntil { od.view(R.id.tv_state).shows("待付款") }
        od.view(R.id.tv_pay).performClick()
        inDialog("余额支付")
        // Paying from the balance is refused for lack of funds, which leaves the order unpaid and
        // still cancellable.
        waitUntil { lastToast() == "余额不足" }
        od.view(R.id.tv_cancel).performClick()
        inDialog("确认")
        waitUntil { od.view(R.id.tv_state).shows("已取消") }
        // Cancelling stores status 5 and returns the 100 coins, so the balance equals the one read
        // at the start.
        assertEquals("5", orders().last().s("status"))
        assertEquals(before, coins())
    }

    @Test
    fun aShippedOrderShowsItsParcelAndIsReceived() {
        val od = firstOrder()
        // The first order listed is waiting for receipt; the status check at the end shows that it
        // is order 952.
        waitUntil { od.view(R.id.tv_state).shows("待收货") }
        od.view(R.id.tv_look_logistics).performClick()
        val parcel = next<LogisticsActivity>(od)
        waitUntil { parcel.view(R.id.tv_logistics_no).shows("物流单号：YT100000952") }
        assertEquals("物流公司：圆通速递", parcel.view(R.id.tv_logistics).text.toString())
        assertTrue(parcel.view(R.id.tv_traces).text.contains("商家已发货"))
        // Receipt is confirmed from the detail screen, which stays in use after it started the
        // logistics screen. This moves order 952 to status 3, shown as waiting for review.
        od.view(R.id.tv_confirm).performClick()
        inDialog("确认")
        waitUntil { od.view(R.id.tv_state).shows("待评价") }
        assertEquals("3", orders().first { it.i("id") == 952 }.s("status"))
    }

    @Test
    fun theOrderTabListsByStatusWithItsActions() {
        // PlatformServiceActivity serves only as a host here; commitNow attaches the fragment at
        // once, so its list starts loading before the wait.
        val host = Robolectric.buildActivity(PlatformServiceActivity::class.java).setup().get()
        val f = OrderFragment.getInstance(AppConfig.ORDER_DSH)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        waitUntil { f.mAdapter.data.size == 3 }
        // The three adapter items carry item types 1, 2 and 3 in that order. Positions 0 and 2 are
        // therefore different kinds of row with different buttons.
        assertEquals(listOf(1, 2, 3), f.mAdapter.data.map { it.itemType })
        // Tapping a child view of a row starts a screen, and started(host) reads the intent the
        // host started.
        tap(f.recyclerView, 2, R.id.tv_logistics)
        assertEquals(LogisticsActivity::class.java.name, started(host).component!!.className)
        tap(f.recyclerView, 0, R.id.fl_kf)
        assertEquals(PlatformServiceActivity::class.java.name, started(host).component!!.className)
        tap(f.recyclerView, 2, R.id.tv_sure_order)
        inDialog("确认")
        // Confirming receipt takes the order out of this status tab and leaves the list empty.
        waitUntil { f.mAdapter.data.isEmpty() }
        assertEquals("3", orders().first { it.i("id") == 952 }.s("status"))
    }

    @Test
    fun refundAShippedOrderThenSendItsGoodsBack() {
        val od = firstOrder()
        waitUntil { od.view(R.id.tv_state).shows("待收货") }
        od.view(R.id.tv_refund_goods).performClick()
        val ask = ShadowDialog.getLatestDialog() as MaterialDialog
        // text is Ui.withText imported under another name; a non-null result means the dialog
        // shows that refund kind.
        assertTrue(text(ask.window!!.decorView, "退货退款") != null)
        ask.d()!!.setText("尺寸不对")
        inDialog("确认")
        waitUntil { lastToast() == "申请成功" }
        val o = orders().first { it.i("id") == 952 }
        // The application is stored with refund_status 3, the handle kind shown, a refund of 8.00
        // and the reason typed above.
        assertEquals(listOf("3", "退货退款", "8.00", "尺寸不对"), listOf("refund_status", "handle", "refund_money", "refund_reason").map { o.s(it) })

        // the refund list: withdrawn, the goods sent back, then tracked; applied for again
        val host = Robolectric.buildActivity(PlatformServiceActivity::class.java).setup().get()
        val f = OrderFragment.getInstance(AppConfig.REFUND_ALL)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        // The row at position 2 carries the total and the refund buttons. It is looked up on every
        // call because the list reloads after each action and may bind a different holder.
        fun foot() = f.recyclerView.findViewHolderForAdapterPosition(2)?.itemView
        // The text has two spaces between the state and the amount, and the wait matches that
        // exact text.
        waitUntil { foot()?.findViewById<TextView>(R.id.tv_total)?.text == "待审核  退款金额：¥8.00" }
        tap(f.recyclerView, 2, R.id.tv_cancel_refund)
        inDialog("确认")
        // Withdrawing the refund brings up the button that sends the goods back.
        waitUntil { foot()?.findViewById<View>(R.id.tv_delivery)?.visibility == View.VISIBLE }
        tap(f.recyclerView, 2, R.id.tv_delivery)
        val d = next<DeliveryActivity>(host)
        d.findViewById<EditText>(R.id.et_logistics_no).setText("SF1234567")
        d.view(R.id.tv_commit).performClick()
        // No wait is needed, because the missing-company check shows its toast during the click.
        assertEquals("请选择物流公司", lastToast())
        d.view(R.id.tv_logistics).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.let { text(it.window!!.decorView, "顺丰速运") } != null }
        inDialog("顺丰速运")
        d.view(R.id.tv_commit).performClick()
        waitUntil { d.isFinishing }
        // Choosing that company stores logistics id 2 together with the number typed.
        assertEquals(listOf("2", "SF1234567"), listOf(o.s("return_logistics_id"), o.s("return_no")))
        waitUntil { foot()?.findViewById<View>(R.id.tv_logistics)?.visibility == View.VISIBLE }
        tap(f.recyclerView, 2, R.id.tv_logistics)
        val parcel = next<LogisticsActivity>(host)
        waitUntil { parcel.view(R.id.tv_logistics_no).shows("物流单号：SF1234567") }
        tap(f.recyclerView, 2, R.id.tv_apply_again)
        inDialog("确认")
        // Applying again puts refund_status back to 3.
        waitUntil { o.i("refund_status") == 3 }
    }
}
