/*
 * Shows one shop order's details and lets the user act on it. The screen is opened through start
 * with an order id, and every onResume fetches that order through OrderApi, keeps it in the order
 * field, fills the views and picks the action buttons from its status. Most click handlers read
 * the kept order, so they need a fetch to have succeeded first. Each action that changes the order
 * (cancel, confirm or one of three payment routes) reloads by calling onResume and posts an
 * EventOrderBean on Bus.
 */
package com.sylezo.user.ui.shop.order

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.order.OrderGoodsAdapter
import com.sylezo.user.api.GoodsApi
import com.sylezo.user.api.OrderApi
import com.sylezo.user.bean.EventOrderBean
import com.sylezo.user.bean.OrderBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.widget.GridSpacingItemDecoration
import com.sylezo.user.loadRound
import com.sylezo.user.pay.alipay.AliPay
import com.sylezo.user.pay.wxpay.WxPay
import com.sylezo.user.ui.mine.AboutActivity
import com.sylezo.user.ui.shop.order.logistics.LogisticsActivity
import com.sylezo.user.utils.BaseUtils

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.jetbrains.anko.startActivity

class OrderDetailActivity : BaseActivity() {

    companion object {
        /**
         * Puts the id under the "id" extra, the same key order_id reads back.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    /**
     * Read on first use from the "id" extra; -1 when the extra is absent, and that value is still
     * sent to getOrderInfoAsync.
     */
    internal val order_id: Int by lazy { intent.getIntExtra("id", -1) }

    /**
     * Assigned only in the fetch's onSuccess; every handler except cancel and service reads it.
     */
    private lateinit var order: OrderBean
    private val adapter = OrderGoodsAdapter()

    override fun getLayoutId(): Int = R.layout.activity_order_detail

    override fun initView() {
        setToolbar("订单详情")

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, false))
        recyclerView.adapter = adapter
        registerLoadingLoadsir()
    }

    /**
     * Refetching here means returning from logistics, payment or another screen shows the current
     * status; action callbacks also call it directly to reload after a change.
     */
    override fun onResume() {
        super.onResume()
        launchNet(this,
            RetrofitClient.getInstance().create(OrderApi::class.java).getOrderInfoAsync(order_id = order_id),
            object : NetCallBack<OrderBean>() {
                override fun onSuccess(result: OrderBean) {
                    order = result

                    tv_state.text = result.status_text
                    initBt(result.status)
                    tv_time.text = result.update_time
                    // Clearing before addData makes each refetch replace the goods list instead of
                    // appending to it.
                    adapter.data.clear()
                    adapter.addData(result.order_goods)

                    img_pic.loadRound(result.images)
                    tv_title.text = result.title
                    tv_title.text = result.title

                    tv_goods_price.text = String.format("%s学币", result.coin)
                    tv_all_price.text = String.format("¥%s+%s 学币", result.money, result.coin)

                    // Method 2 is in-store pickup. The logistics button is relabelled as the
                    // write-off code button, the contact and address rows show the shop, and the
                    // freight row is hidden. The tv_look_logistics click handler checks the same value.
                    if (result.method == 2) {
                        tv_method.text = "到店自提"
                        tv_look_logistics.text = "核销码"
                        tv_name.text = result.shop_name
                        tv_phone.text = result.shop_mobile
                        tv_address.text = result.shop_address
                        visible(img_arrow)
                        gone(ll_freight)
                    } else {
                        tv_method.text = "快递配送"

                        tv_name.text = result.consignee
                        tv_phone.text = result.mobile
                        tv_address.text = result.user_address
                    }
                    // Set in both branches, though for pickup orders its row is hidden.
                    tv_freight.text = String.format("¥%s", result.delivery_fee)

                    tv_order_no.text = result.pay_sn
                    tv_add_time.text = result.add_time
                    tv_pay_type.text = result.pay_type_text

                    // Reached only after every view is filled, switching away from the loading
                    // state set up in initView.
                    showSuccess()
                }
            }, scope
        )
    }

    override fun setListener() {
        tv_pay.setOnClickListener {
            pay(order)
        }
        tv_cancel.setOnClickListener {
            // Uses order_id from the intent rather than order.id, so it does not touch the fetched
            // order.
            OrderUtils.cancelOrder(order_id, activity) {
                onResume()
                Bus.send(EventOrderBean(AppConfig.ORDER_CANCEL, order_id))
            }
        }
        tv_confirm.setOnClickListener {
            // Confirms by order.id but reports order_id in the event, moving the order to
            // ORDER_DPJ.
            OrderUtils.confirmOrder(order.id, activity) {
                onResume()
                Bus.send(EventOrderBean(AppConfig.ORDER_DPJ, order_id))
            }
        }
        tv_look_logistics.setOnClickListener {
            // Same method check as in onSuccess: pickup orders show a QR code of write_off_code,
            // other orders open logistics for order.id.
            if (order.method == 2) {
                OrderUtils.showQrCode(activity, order.write_off_code)
            } else {
                LogisticsActivity.start(activity, order.id)
            }
        }
        // Both refund buttons run the same refund; initBt shows tv_refund for ORDER_DFH and
        // tv_refund_goods for ORDER_DSH.
        tv_refund.setOnClickListener {
            OrderUtils.refund(activity, order)
        }
        tv_refund_goods.setOnClickListener {
            OrderUtils.refund(activity, order)
        }
        tv_copy.setOnClickListener {
            // Copies order_sn, while the number shown in tv_order_no is pay_sn.
            BaseUtils.copy(activity, order.order_sn)
        }
        ll_service.setOnClickListener {
            startActivity<AboutActivity>()
        }
    }

    /**
     * The chosen sheet entry is matched by its label text, so the when branches must match the
     * list strings exactly; any other label does nothing.
     */
    private fun pay(order: OrderBean) {
        BaseUtils.showBottomSheet(
            activity, "", arrayListOf("微信支付", "支付宝支付", "余额支付")
        ) { sheet, _, _, data ->
            sheet.dismiss()
            when (data) {
                "微信支付" -> wxPay(order)
                "支付宝支付" -> aliPay(order)
                "余额支付" -> balance(order)
            }
        }.show()
    }

    /**
     * Hides every action button first and then shows the ones for the status, so a refetch never
     * leaves buttons from an earlier status. A status not listed leaves all of them hidden but the
     * ll_bt row visible; completed and cancelled orders hide the row, and nothing here shows it
     * again.
     */
    private fun initBt(status: Int) {
        gone(tv_pay, tv_cancel, tv_refund, tv_confirm, tv_look_logistics, tv_refund_goods, tv_evaluation)

        when (status) {
            AppConfig.ORDER_DFK -> {
                visible(tv_pay, tv_cancel)
            }
            AppConfig.ORDER_DFH -> { //待发货
                visible(tv_refund)
            }
            AppConfig.ORDER_DSH -> {
                visible(tv_confirm, tv_look_logistics, tv_refund_goods)
            }
            AppConfig.ORDER_DPJ -> {
                visible(tv_evaluation)
            }
            AppConfig.ORDER_YWC -> {
                gone(ll_bt)
            }
            AppConfig.ORDER_YQX -> {
                gone(ll_bt)
            }
        }
    }

    private fun aliPay(order: OrderBean) {
        // Pays pay_money against order_sn. On success the order is announced as ORDER_DSH and
        // reloaded; onDeeling shows the same failure toast as onFailure.
        AliPay(activity).payV2(order.pay_money, "示例商城", order.order_sn, object : AliPay.AlipayCallBack {
            override fun onSuccess() {
                ToastUtils.showShort("支付成功")
                Bus.send(EventOrderBean(AppConfig.ORDER_DSH, order.id))
                onResume()
            }

            override fun onCancel() {
                ToastUtils.showShort("取消支付")
            }

            override fun onFailure(msg: String?) {
                ToastUtils.showShort("支付失败")
            }

            override fun onDeeling() {
                ToastUtils.showShort("支付失败")
            }
        })
    }

    private fun wxPay(order: OrderBean) {
        WxPay.getWxPay().pay(
            activity,
            order.order_sn,
            "示例商城", order.pay_money, object : WxPay.WxCallBack {
                override fun payResponse(errCode: Int) {
                    // Only errCode 0 counts as paid; any other code shows the failure toast
                    // without reloading.
                    if (errCode == 0) {
                        ToastUtils.showShort("支付成功")
                        Bus.send(EventOrderBean(AppConfig.ORDER_DSH, order.id))
                        onResume()
                    } else {
                        ToastUtils.showShort("支付失败")
                    }
                }
            })
    }

    /**
     * Pays from balance by order_sn while a "支付中" dialog is shown, then announces ORDER_DSH and
     * reloads the same way as the other routes.
     */
    private fun balance(order: OrderBean) {
        launchNet(this,
            RetrofitClient.getInstance().create(GoodsApi::class.java).payByBalanceAsync(pay_sn = order.order_sn),
            object : NetCallBack<String>(dialog = dialog("支付中")) {
                override fun onError(e: RequestException) {
                    // The base handling runs first, then the server's message is toasted, or a
                    // fixed failure text when it has none.
                    super.onError(e)
                    ToastUtils.showShort(e.message ?: "支付失败")
                }

                override fun onSuccess(result: String) {
                    ToastUtils.showShort("支付成功")

                    Bus.send(EventOrderBean(AppConfig.ORDER_DSH, order.id))
                    onResume()
                }
            }, scope
        )
    }
}
