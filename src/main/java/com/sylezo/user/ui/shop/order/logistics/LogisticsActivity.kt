/*
 * Shows the carrier, the tracking number and the tracking steps for one id. They come from
 * refundLogisticsAsync when the "type" extra is "refund", and from getLogisticsAsync for any other
 * value. start defaults type to "", so a call without it shows an order's delivery.
 */
package com.sylezo.user.ui.shop.order.logistics

import android.content.Context
import android.content.Intent
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.OrderApi
import com.sylezo.user.bean.LogisticsInfoBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_logistics.*

/**
 * The delivery of an order, or with type "refund" the return parcel of a refund.
 */
class LogisticsActivity : BaseActivity() {

    companion object {
        fun start(context: Context, id: Int, type: String = "") {
            context.startActivity(Intent(context, LogisticsActivity::class.java).putExtra("id", id).putExtra("type", type))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_logistics

    override fun initView() {
        setToolbar("物流信息")
        registerLoadingLoadsir()
    }

    override fun initData() {
        val api = RetrofitClient.getInstance().create(OrderApi::class.java)
        // A missing id extra reads as 0 and is sent as it is.
        val id = intent.getIntExtra("id", 0)
        launchNet(this, if (intent.getStringExtra("type") == "refund") api.refundLogisticsAsync(refund_id = id) else api.getLogisticsAsync(order_id = id),
            object : NetCallBack<LogisticsInfoBean>() {
                override fun onSuccess(result: LogisticsInfoBean) {
                    tv_logistics.text = String.format("物流公司：%s", result.logistics)
                    tv_logistics_no.text = String.format("物流单号：%s", result.logistics_no)
                    // Each trace becomes one line of time, two spaces and content. An empty traces
                    // list leaves the field blank.
                    tv_traces.text = result.traces.joinToString("\n") { it.time + "  " + it.content }
                    showSuccess()
                }
            }, scope)
    }
}
