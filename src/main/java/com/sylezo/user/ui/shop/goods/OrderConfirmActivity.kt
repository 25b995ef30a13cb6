/*
 * Lets the user confirm a one-item exchange order for a single goods detail, choose a delivery
 * address and pay for it. The goods arrive through the intent; initData fills the list and totals
 * and loads the user's addresses, and the buy button creates the order and then routes to WeChat,
 * Alipay or balance payment. The order fields pay_sn, order_id and pay_money are set by the
 * create-order response and shared by all payment paths, so an order is created at most once per
 * screen. Every payment outcome ends in payResult, which opens the result screen and closes this
 * screen and the goods detail screen.
 */
package com.sylezo.user.ui.shop.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.order.OrderGoodsAdapter
import com.sylezo.user.api.CommonApi
import com.sylezo.user.api.GoodsApi
import com.sylezo.user.bean.AddressBean
import com.sylezo.user.bean.GoodsDetailBean
import com.sylezo.user.bean.OrderBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.accessId
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.widget.GridSpacingItemDecoration
import com.sylezo.user.pay.alipay.AliPay
import com.sylezo.user.pay.wxpay.WxPay
import com.sylezo.user.ui.mine.address.AddressActivity
import com.sylezo.user.utils.BaseUtils

import kotlinx.android.synthetic.main.activity_order_confirm.*

/**
 * 确认订单
 */
class OrderConfirmActivity : BaseActivity() {

    companion object {

        /**
         * Always marks the launch as AppConfig.BUY and passes the goods as a Serializable extra
         * under "data".
         */
        fun start(context: Context, data: GoodsDetailBean) {
            val intent = Intent(context, OrderConfirmActivity::class.java)
            intent.putExtra("type", AppConfig.BUY)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }

    }

    private val type: Int by lazy {
        intent.getIntExtra("type", AppConfig.BUY)
    }

    // The cast fails if the activity is started without a GoodsDetailBean under "data", so launch
    // it through start.
    private val data: GoodsDetailBean by lazy {
        intent.getSerializableExtra("data") as GoodsDetailBean
    }

    // Stays -1 until an address is loaded or picked; addOrderQuick checks it before creating an
    // order.
    private var address_id = -1

    // Empty until an order is created; once set, the buy button skips order creation and goes
    // straight to payment.
    private var pay_sn = ""
    private var order_id = -1
    private var pay_money = ""

    private val goodsAdapter: OrderGoodsAdapter by lazy {
        OrderGoodsAdapter()
    }

    private val api: GoodsApi by lazy {
        RetrofitClient.getInstance().create(GoodsApi::class.java)
    }

    // The adapter is cleared before the single goods item is added so it never holds more than
    // that item.
    override fun initData() {
        getAddressList()
        goodsAdapter.data.clear()
        goodsAdapter.addData(data)

        // A freight of zero or less is shown as the free-shipping label instead of a price.
        if (data.freight <= 0) {
            tv_freight.text = "包邮"
        } else {
            tv_freight.text = String.format("¥%s", data.freight)
        }

        // The quantity is fixed at one, matching the quantity of 1 sent when the order is created.
        tv_all_num1.text = "1"
        tv_all_num.text = "1"

        // Freight and coin are joined, not summed; for example freight 5 and coin 100 show as
        // "5+100学币".
        var all_money = String.format("%s+%s学币", data.freight, data.coin)
        tv_all_money1.text = all_money
        tv_all_money.text = all_money
    }

    override fun initView() {
        setToolbar("确认订单")
        registerLoadingLoadsir()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 0, false))
        recyclerView.adapter = goodsAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks or results without data leave the current address unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        // Request code 1 matches the code passed to AddressActivity.start in setListener.
        if (requestCode == 1) {
            gone(tv_hint_address)
            visible(rl_address)
            val bean = data.getSerializableExtra("address") as AddressBean
            // setAddress also overwrites address_id, so the picked address is the one sent with
            // the order.
            setAddress(bean)
        }
    }

    override fun setListener() {
        ll_address.setOnClickListener {
            AddressActivity.start(activity, 1)
        }

        tv_buy.setOnClickListener {
            addOrderQuick()
        }
    }

    /**
     * 立即兑换
     */
    private fun addOrderQuick() {
        // If accessId yields null for the current address_id, the method returns before any
        // request is made.
        address_id.accessId("请选择收货地址") ?: return
        // A non-empty pay_sn means the order already exists, so a second tap only retries payment.
        if (!TextUtils.isEmpty(pay_sn)) {
            choosePayType()
            return
        }
        launchNet(this,
                api.addOrderQuickAsync(data.id, address_id, 1, et_note.text.toString()),
                object :
                        NetCallBack<OrderBean>(dialog = dialog("订单提交中")) {
                    override fun onSuccess(result: OrderBean) {
                        pay_sn = result.pay_sn
                        order_id = result.order_id
                        pay_money = result.pay_money
                        // A response type of 0 means nothing is left to pay, so the result screen
                        // opens without a payment step.
                        if (result.type == 0) {
                            payResult(R.mipmap.bg_pay_success, "兑换成功")
                        } else {
                            choosePayType()
                        }
                    }
                }
                , scope
        )
    }

    /**
     * 支付宝支付
     */
    private fun aliPay(order_sn: String, price: String) {
        val aliPay = AliPay(this)
        aliPay.payV2(price, "万店通", order_sn, object :
                AliPay.AlipayCallBack {
            override fun onSuccess() {
                payResult(R.mipmap.bg_pay_success, "支付成功")
            }

            override fun onFailure(msg: String?) {
                payResult(R.mipmap.bg_pay_fail, "支付失败")
            }

            override fun onCancel() {
                payResult(R.mipmap.bg_pay_fail, "取消支付")
            }

            // The in-progress callback is treated as a failure and also leaves this screen.
            override fun onDeeling() {
                payResult(R.mipmap.bg_pay_fail, "支付失败")
            }

        })
    }

    private fun balance(order_sn: String) {
        launchNet(
                this,
                api.payByBalanceAsync(pay_sn = order_sn),
                object :
                        NetCallBack<String>(dialog = dialog("支付中")) {
                    override fun onSuccess(result: String) {
                        payResult(R.mipmap.bg_pay_success, "支付成功")
                    }

                    // The server's error message is shown on the result screen, falling back to
                    // the generic failure text.
                    override fun onError(e: RequestException) {
                        super.onError(e)
                        payResult(R.mipmap.bg_pay_fail, e.message ?: "支付失败")
                    }
                }
                , scope
        )
    }

    /**
     * 选择支付方式
     */
    private fun choosePayType() {
        // If none of the three payment buttons is checked, the tap does nothing.
        when {
            rb_wx.isChecked -> {
                wxPay(pay_sn, pay_money)
            }
            rb_ali.isChecked -> {
                aliPay(pay_sn, pay_money)
            }
            rb_balance.isChecked -> {
                // Balance payment runs only after the user confirms a dialog that shows pay_money.
                BaseUtils.confirmDialog(activity, "是否使用余额支付" + pay_money + "元？", object : MaterialDialog.m {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        dialog.dismiss()
                        balance(pay_sn)
                    }
                })
            }
        }
    }

    private fun getAddressList() {
        launchNet(
                this,
                RetrofitClient.getInstance().create(CommonApi::class.java).getAddressAsync(),
                object :
                        NetCallBack<List<AddressBean>>(false) {
                    override fun onSuccess(result: List<AddressBean>) {
                        // With no saved addresses the hint is shown and address_id stays -1, so
                        // ordering is blocked until one is picked.
                        if (result.isEmpty()) {
                            gone(rl_address)
                            visible(tv_hint_address)
                        } else {
                            visible(rl_address)
                            gone(tv_hint_address)
                            // The first address in the returned list becomes the default delivery
                            // address.
                            address_id = result[0].id
                            setAddress(result[0])
                        }
                        showSuccess()
                    }

                    // A failed address load still clears the loading state and falls back to the
                    // pick-address hint.
                    override fun onError(e: RequestException) {
                        super.onError(e)
                        showSuccess()
                        gone(rl_address)
                        visible(tv_hint_address)
                    }
                }
                , scope
        )
    }

    // Closes both the goods detail screen and this one, so going back from the result screen skips
    // the finished order flow.
    private fun payResult(mipmap: Int, msg: String) {
        ToastUtils.showShort(msg)
        OrderPayResultActivity.start(activity, order_id, mipmap, msg)
        ActivityUtils.finishActivity(GoodsDetailActivity::class.java)
        finish()
    }

    /**
     * 微信支付
     */
    private fun wxPay(order_sn: String, price: String) {
        WxPay.getWxPay().pay(
                this, order_sn, "万店通", price
        ) {
            // A callback code of 0 means success; any other code is reported as a failure.
            if (it == 0) {
                payResult(R.mipmap.bg_pay_success, "支付成功")
                finish()
            } else
                payResult(R.mipmap.bg_pay_fail, "支付失败")
        }
    }

    private fun setAddress(addressBean: AddressBean) {
        address_id = addressBean.id
        tv_name.text = addressBean.consignee
        tv_phone.text = addressBean.mobile
        // The parts are joined with no separator; for example province A, city B, area C and
        // street D show as "ABCD".
        val address = String.format("%s%s%s%s", addressBean.province_text, addressBean.city_text,
                addressBean.area_text, addressBean.address)
        tv_address.text = address
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_confirm
    }

}
