/*
 * Shows the outcome of an order payment or exchange with the image and message given to start, and
 * lets the user open that order's details. All three values are read lazily from the launching
 * intent, and the view button opens the detail screen and then closes this screen.
 */
package com.sylezo.user.ui.shop.goods

import android.content.Context
import android.content.Intent

import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.ui.shop.order.OrderDetailActivity

import kotlinx.android.synthetic.main.activity_order_pay_result.*

class OrderPayResultActivity : BaseActivity() {

    companion object {

        fun start(context: Context, order_id: Int, mipmap: Int, msg: String) {
            val intent = Intent(context, OrderPayResultActivity::class.java)
            intent.putExtra("order_id", order_id)
            intent.putExtra("mipmap", mipmap)
            intent.putExtra("msg", msg)
            context.startActivity(intent)
        }

    }

    // Defaults to -1 when the intent carries no order id.
    private val order_id: Int by lazy {
        intent.getIntExtra("order_id", -1)
    }

    // Falls back to the success image when no image resource is passed.
    private val mipmap: Int by lazy {
        intent.getIntExtra("mipmap", R.mipmap.bg_pay_success)
    }

    private val msg: String? by lazy {
        intent.getStringExtra("msg")
    }

    override fun initView() {
        setToolbar("支付结果")

        img_state.setImageResource(mipmap)
        tv_state.text = msg

        tv_look_order.setOnClickListener {
            OrderDetailActivity.start(activity, order_id)
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_pay_result
    }

}
