/*
 * Runs the buyer's order actions: refund, cancel order, withdraw or reapply a refund, confirm
 * receipt, and showing a QR code. Each network action first asks the user in a dialog. On confirm
 * it dismisses that dialog and sends one OrderApi request through launchNet on the activity's
 * scope, with a progress dialog from act.dialog. On success, NetCallBack.onSuccess passes the
 * server's string to the caller's callback. The refund flows also post an EventOrderBean with
 * REFUND_ALL on Bus.
 */
package com.sylezo.user.ui.shop.order

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.OrderApi
import com.sylezo.user.bean.EventOrderBean
import com.sylezo.user.bean.OrderBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.load
import com.sylezo.user.utils.BaseUtils

/**
 * 订单工具类
 */
object OrderUtils {

    /**
     * Created on first use, so RetrofitClient.getInstance() must be ready before any order action runs
     * here.
     */
    private val api by lazy { RetrofitClient.getInstance().create(OrderApi::class.java) }

    /**
     * 退款
     *
     * @param context Context
     * @param order OrderBean
     */
    fun refund(context: Context, order: OrderBean) {
        // The cast throws ClassCastException for any other Context, because act.dialog and
        // act.scope are both needed below.
        val act = context as BaseActivity
        // Before shipping only the money comes back; once shipped the goods go back too (DeliveryActivity).
        val handle = if (order.status == AppConfig.ORDER_DFH) "仅退款" else "退货退款"
        MaterialDialog.f(act)
                .a(handle)
                .a(1)
                .a("请输入退款原因", "", false, MaterialDialog.h { _, _ -> })
                .c("确认")
                .b("取消")
                .b(MaterialDialog.m { dialog, _ ->
                    dialog.dismiss()
                    // The chosen handle text is sent as-is with the order's type_id, and the note
                    // is read from the dialog when confirm is pressed, so an empty reason is still
                    // submitted.
                    launchNet(api.refundOrderAsync(order_id = order.id, handle = handle, refund_type = order.type_id, note = dialog.d()!!.text.toString()),
                            object : NetCallBack<String>(dialog = act.dialog("申请中")) {
                        override fun onSuccess(result: String) {
                            ToastUtils.showShort("申请成功")
                            // This event carries the order id, while cancelRefund and reRefund put
                            // a refund_id in the same field, so subscribers must not assume which
                            // id they receive.
                            Bus.send(EventOrderBean(AppConfig.REFUND_ALL, order.id))
                        }
                    }, act.scope)
                })
                .e()
    }

    /**
     * 取消订单
     *
     * @param order_id Int
     * @param act BaseActivity
     * @param callback Function1<String, Unit>
     */
    fun cancelOrder(order_id: Int, act: BaseActivity, callback: (String) -> Unit) {
        // The cancel request is sent only from this callback, so closing the confirmation without
        // confirming sends nothing.
        BaseUtils.confirmDialog(act, "确认要取消该订单吗？", object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
                // The note is always empty here, and the caller's callback runs only on success,
                // with no Bus event, so the caller must refresh its own list.
                launchNet(api.cancelOrderAsync(order_id = order_id, note = ""), object : NetCallBack<String>(dialog = act.dialog("取消中")) {
                    override fun onSuccess(result: String) {
                        callback.invoke(result)
                    }
                }, act.scope)
            }
        })
    }

    /**
     * 撤销退款申请
     *
     * @param act BaseActivity
     * @param refund_id Int
     * @param callback Function1<String, Unit>
     */
    fun cancelRefund(act: BaseActivity, refund_id: Int, callback: (String) -> Unit) {
        BaseUtils.confirmDialog(act, "是否要撤销退款申请？", object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
                launchNet(api.cancelRefundAsync(refund_id = refund_id), object : NetCallBack<String>(dialog = act.dialog("撤销中")) {
                    override fun onSuccess(result: String) {
                        // The event is posted before the callback runs, which is the reverse of
                        // the order in reRefund.
                        Bus.send(EventOrderBean(AppConfig.REFUND_ALL, refund_id))
                        callback.invoke(result)
                    }
                }, act.scope)
            }
        })
    }

    /**
     * 重新申请退款
     *
     * @param act BaseActivity
     * @param refund_id Int
     * @param callback Function1<String, Unit>
     */
    fun reRefund(act: BaseActivity, refund_id: Int, callback: (String) -> Unit) {
        // The flow matches cancelRefund, except that it also shows a success toast.
        BaseUtils.confirmDialog(act, "是否要重新申请退款？", object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
                launchNet(api.againRefundAsync(refund_id = refund_id), object : NetCallBack<String>(dialog = act.dialog("申请中")) {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("申请成功")
                        callback.invoke(result)
                        // This is posted after the callback, so anything the callback changes is
                        // already in place when subscribers react.
                        Bus.send(EventOrderBean(AppConfig.REFUND_ALL, refund_id))
                    }
                }, act.scope)
            }
        })
    }

    /**
     * 确定收货
     *
     * @param order_id Int
     * @param act BaseActivity
     * @param callback Function1<String, Unit>
     */
    fun confirmOrder(order_id: Int, act: BaseActivity, callback: (String) -> Unit) {
        BaseUtils.confirmDialog(act, "是否要确认收货？", object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
                launchNet(api.finishOrderAsync(order_id = order_id), object : NetCallBack<String>(dialog = act.dialog("确认中")) {
                    override fun onSuccess(result: String) {
                        // No Bus event is sent after confirming receipt; only the caller sees the
                        // result.
                        callback.invoke(result)
                    }
                }, act.scope)
            }
        })
    }

    /**
     * 显示二维码
     *
     * @param activity BaseActivity
     * @param code String
     */
    fun showQrCode(activity: BaseActivity, code: String) {
        val dialog = Dialog(activity, R.style.comment_dialog)
        val view = View.inflate(activity, R.layout.dialog_qr_code, null)
        // The width is 70% of the screen, truncated: a 1080 px wide screen gives 756 px.
        view.minimumWidth = (ScreenUtils.getScreenWidth() * 0.7).toInt()
        dialog.setContentView(view)
        dialog.show()
        val imgQrCode = view.findViewById<ImageView>(R.id.img_qr_code)
        // The image is set after the dialog is shown, and code is handed to the load extension as
        // the source to display.
        imgQrCode.load(code)
    }
}
