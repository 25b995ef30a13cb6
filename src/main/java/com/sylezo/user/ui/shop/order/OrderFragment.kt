/*
 * Shows a paged list of orders for one status filter and flattens each order into several adapter
 * rows. It also sends row button taps to payment, cancel, confirm, logistics and refund actions.
 * loadData fetches one page and adds it to list, which it clears first on a refresh. notifyData
 * then rebuilds every adapter row from list, so list is the one source of the rows. A successful
 * payment, a cancel or confirm callback, and any EventOrderBean on the bus all reload from page 1.
 * Instances come from getInstance, which puts the filter into the arguments bundle under "type".
 */
package com.sylezo.user.ui.shop.order

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.order.OrderAdapter
import com.sylezo.user.api.GoodsApi
import com.sylezo.user.api.OrderApi
import com.sylezo.user.bean.EventOrderBean
import com.sylezo.user.bean.MultiOrderBean
import com.sylezo.user.bean.OrderBean
import com.sylezo.user.bean.Page
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.pay.alipay.AliPay
import com.sylezo.user.pay.wxpay.WxPay
import com.sylezo.user.ui.mine.PlatformServiceActivity
import com.sylezo.user.ui.shop.order.logistics.DeliveryActivity
import com.sylezo.user.ui.shop.order.logistics.LogisticsActivity
import com.sylezo.user.utils.BaseUtils
import org.jetbrains.anko.internals.AnkoInternals

class OrderFragment : BaseListFragment() {
    /**
     * Read lazily, so the first access sees the arguments set by getInstance; a missing bundle or
     * key falls back to ORDER_ALL.
     */
    private val type: Int
            by lazy { arguments?.getInt("type", AppConfig.ORDER_ALL) ?: AppConfig.ORDER_ALL }
    private val api: OrderApi by lazy {
        RetrofitClient.getInstance().create(OrderApi::class.java)
    }
    /**
     * Holds every order loaded so far across pages; the adapter rows are rebuilt from it, so new
     * orders belong here and not straight in the adapter.
     */
    private val list = arrayListOf<OrderBean>()

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        // Adds 12dp of horizontal padding to the list, converted to pixels for the screen density.
        val margin = ConvertUtils.dp2px(12f)
        recyclerView.setPadding(margin, 0, margin, 0)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
    }

    override fun loadData(refresh: Boolean) {
        // A refresh restarts from page 1; otherwise the request uses whatever currentPage
        // BaseListFragment holds.
        if (refresh){
            currentPage=1
        }
        // The refund list uses its own endpoint, and every other type is sent as the status filter.
        val request = if (type ==AppConfig.REFUND_ALL){
            api.getReundingOrderAsync(page = currentPage)
        }else{
            api.getOrderListAsync(status=type,page = currentPage)
        }
        // Only success is handled here, so failures get NetCallBack's default error handling.
        launchNet(this,request,object : NetCallBack<Page<OrderBean>>(){
            override fun onSuccess(result: Page<OrderBean>) {
                if (refresh){
                    // The list is cleared only on refresh, so a later page is appended after the
                    // earlier ones.
                    list.clear()
                }
                list.addAll(result.data)
                notifyData()
                // last_page from the response is handed to the base class after the rows are
                // rebuilt.
                loadFinished(result.last_page)
            }

        },this.scope)

    }

    // Each order becomes a header, one row per goods item, then a footer (refund footer in the refund list)
    private fun notifyData() {
        // The rows are rebuilt in full each time. For example, orders with 3 goods and 1 goods
        // give 1+3+1 and 1+1+1 rows, so 8 rows in all.
        mAdapter.data.clear()
        list.forEach {
            mAdapter.addData(MultiOrderBean(1,it,null))
            it.order_goods.forEach { goods ->
                mAdapter.addData(MultiOrderBean(2,it,goods))
            }
            mAdapter.addData(MultiOrderBean(
                if (type == AppConfig.REFUND_ALL) 5 else 3,
                it,
                null
            ))

        }
    }

    override fun setListener() {
        // Any EventOrderBean posted anywhere reloads this list from page 1; registerInBus ties the
        // subscription to this fragment.
        val subscription = Bus.observe<EventOrderBean>().subscribe {
            loadData(true)
        }
        subscription.registerInBus(this)

        // Every row carries its whole order, so taps on header, goods or footer rows all open the
        // same order id; taps in the refund list open nothing.
        mAdapter.setOnItemClickListener { _, _, position->
            if (type != AppConfig.REFUND_ALL) {
                OrderDetailActivity.start(mContext, mAdapter.data[position].order.id)
            }
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.fl_kf -> //平台客服
                    AnkoInternals.internalStartActivity(requireActivity(), PlatformServiceActivity::class.java, arrayOf())
                R.id.tv_delete -> {
                    if (type != AppConfig.REFUND_ALL) {
                        OrderDetailActivity.start(mContext, mAdapter.data[position].order.id)
                    }
                }
                // Opens the payment chooser for the order on the tapped row.
                R.id.tv_go_pay -> pay(mAdapter.data[position].order)
                R.id.tv_cancel_order ->{
                    val cancelId = mAdapter.data[position].order.id
                    // The list reloads from page 1 only through the completion callback that
                    // OrderUtils invokes.
                    OrderUtils.cancelOrder(cancelId,activity as BaseActivity){
                        loadData(true)
                    }
                }
                R.id.tv_sure_order -> {
                    val confirmId = mAdapter.data[position].order.id
                    OrderUtils.confirmOrder(confirmId,activity as BaseActivity){
                        loadData(true)
                    }
                }
                R.id.tv_logistics -> {
                    // When method is 2, the button shows the order's write_off_code as a QR code
                    // instead of opening logistics.
                    if (mAdapter.data[position].order.method==2){
                        OrderUtils.showQrCode(mContext as BaseActivity,mAdapter.data[position].order.write_off_code)
                    }else{
                        // The refund list passes refund_id with the "refund" tag, while other
                        // lists pass the order id.
                        if (type == AppConfig.REFUND_ALL) {
                            LogisticsActivity.start(
                                mContext,
                                mAdapter.data[position].order.refund_id,
                                "refund"
                            )
                        } else {
                            LogisticsActivity.start(mContext, mAdapter.data[position].order.id)
                        }
                    }
                }
                // Both refund buttons pass the whole order to OrderUtils.refund.
                R.id.tv_apply_refund->{
                    OrderUtils.refund(mContext,mAdapter.data[position].order)
                }
                R.id.tv_direct_refund -> OrderUtils.refund(mContext,mAdapter.data[position].order)
                R.id.tv_cancel_refund -> {
                    val cancelRefundId = mAdapter.data[position].order.refund_id
                    OrderUtils.cancelRefund(mContext as BaseActivity,cancelRefundId){

                    }
                }
                R.id.tv_delivery -> {
                    DeliveryActivity.start(mContext, mAdapter.data[position].order.refund_id)
                }

                R.id.tv_apply_again -> {
                    val reRefundId = mAdapter.data[position].order.refund_id
                   OrderUtils.reRefund(activity as BaseActivity,reRefundId){

                   }
                }
            }
        }
    }

    /**
     * Created when the fragment is constructed, so it already exists when initViewAfterView
     * attaches it.
     */
    override val mAdapter: OrderAdapter = OrderAdapter()

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    private fun pay(order: OrderBean) {
        val actions = arrayListOf<String>()
            actions.addAll(listOf("微信支付", "支付宝支付", "余额支付"))
        BaseUtils.showBottomSheet(mContext, "", actions
        ) { bottomSheet, itemView, position, tag ->
            bottomSheet.dismiss()
            // Matches on the label text, so each branch string must stay identical to its entry in
            // actions.
            when (tag) {
                "微信支付" -> {
                    wxPay(order)
                }
                "支付宝支付" -> {
                    aliPay(order)
                }
                "余额支付" -> {
                    balance(order)
                }
            }
        }.show()

    }

    private fun balance(order: OrderBean) {
        // Pays with the account balance, using order_sn as pay_sn and showing a progress dialog
        // during the request; success reloads from page 1.
        launchNet(this, RetrofitClient.getInstance().create(GoodsApi::class.java).payByBalanceAsync(pay_sn = order.order_sn),object:NetCallBack<String>(dialog =dialog("支付中") ) {
            override fun onSuccess(result: String)  {
                ToastUtils.showShort("支付成功")
                loadData(true)
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                // Shows the server's message, or a generic failure text when that message is null.
                ToastUtils.showShort(e.message ?: "支付失败")
            }

        },this.scope)
    }

    private fun aliPay(order: OrderBean) {
        // Passes pay_money and order_sn to the AliPay wrapper; only onSuccess reloads the list.
        AliPay(activity).payV2(order.pay_money, "示例商城", order.order_sn, object :
            AliPay.AlipayCallBack {
            override fun onSuccess() {
                ToastUtils.showShort("支付成功")
                loadData(true)

            }

            override fun onCancel() {
                ToastUtils.showShort("取消支付")
            }

            // This callback shows the same text as onFailure.
            override fun onDeeling() {
                ToastUtils.showShort("支付失败")
            }

            override fun onFailure(msg: String?) {
                ToastUtils.showShort("支付失败")
            }


        })
    }
    private fun wxPay(order: OrderBean) {
        WxPay.getWxPay().pay(mContext, order.order_sn, "示例商城", order.pay_money, object :
            WxPay.WxCallBack {
            override fun payResponse(errCode: Int) {
                // Only errCode 0 counts as success and reloads the list; any other code shows the
                // failure toast.
                if (errCode == 0) {
                    ToastUtils.showShort("支付成功")
                    loadData(true)
                }else{
                    ToastUtils.showShort("支付失败")
                }
            }
        })
    }

    companion object {
        /**
         * Keeping the type in arguments instead of a field means the Android framework restores it
         * when it recreates the fragment.
         */
        fun getInstance(type: Int): OrderFragment =
            OrderFragment().apply {
                arguments = bundleOf("type" to type)
            }
    }


}
