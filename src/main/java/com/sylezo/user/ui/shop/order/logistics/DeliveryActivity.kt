/*
 * Sends the carrier and tracking number of a refund's return parcel to shippingOrderAsync, with
 * the refund_id extra. Each tap on tv_logistics fetches the carrier list again and shows it in a
 * bottom sheet. The picked row's id is kept in logistics_id and its name shown in tv_logistics. On
 * success the screen shows a toast and posts an EventOrderBean with REFUND_ALL and the refund id
 * on the Bus for other screens. Then it closes.
 */
package com.sylezo.user.ui.shop.order.logistics

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.OrderApi
import com.sylezo.user.bean.EventOrderBean
import com.sylezo.user.bean.LogisticsBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.accessId
import com.sylezo.user.core.extension.checkInput
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import kotlinx.android.synthetic.main.activity_delivery.*

/**
 * Sends a refund's goods back: the carrier is chosen from the list, the tracking number typed in.
 */
class DeliveryActivity : BaseActivity() {

    companion object {
        fun start(context: Context, refund_id: Int) {
            context.startActivity(Intent(context, DeliveryActivity::class.java).putExtra("refund_id", refund_id))
        }
    }

    private val api by lazy { RetrofitClient.getInstance().create(OrderApi::class.java) }
    // Stays 0 until a carrier is picked. commit passes it through accessId and stops when that
    // gives null.
    private var logistics_id = 0

    override fun getLayoutId(): Int = R.layout.activity_delivery

    override fun initView() {
        setToolbar("填写物流")
    }

    private fun chooseLogistics() {
        launchNet(this, api.getLogisticsListAsync(), object : NetCallBack<List<LogisticsBean>>() {
            override fun onSuccess(result: List<LogisticsBean>) {
                BaseUtils.showBottomSheet(activity, "物流公司", ArrayList(result), BottomSheet.b.d_2 { sheet, _, position, text ->
                    logistics_id = result[position].id
                    tv_logistics.text = text
                    sheet.dismiss()
                }).show()
            }
        }, scope)
    }

    private fun commit() {
        // The carrier is checked before the number, so with neither filled in only the carrier's
        // message comes up.
        val id = logistics_id.accessId("请选择物流公司") ?: return
        val no = checkInput(et_logistics_no.text.toString(), "请输入物流单号") ?: return
        // A missing refund_id extra reads as 0 here and in the event below.
        launchNet(this, api.shippingOrderAsync(refund_id = intent.getIntExtra("refund_id", 0), logistics_id = id, logistics_no = no),
            object : NetCallBack<String>(dialog = dialog("提交中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("提交成功")
                    Bus.send(EventOrderBean(AppConfig.REFUND_ALL, intent.getIntExtra("refund_id", 0)))
                    finish()
                }
            }, scope)
    }

    override fun setListener() {
        tv_logistics.setOnClickListener { chooseLogistics() }
        tv_commit.setOnClickListener { commit() }
    }
}
