/*
 * Membership purchase screen. It loads the user profile and the VIP plan list from UserApi, shows
 * the plans in a three-column selectable grid, and shows six fixed feature entries in a
 * four-column grid. Tapping a plan selects it and copies its price into a lazily built
 * bottom-sheet pay view; the commit button opens that sheet and its buy button creates an order.
 * The returned pay_sn goes to WeChat Pay or Alipay according to the checked radio button, and a
 * reported success sets the cached user's is_vip to 1 and closes the screen.
 */
package com.sylezo.user.ui.mine

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.mine.NavAdapter
import com.sylezo.user.adapter.mine.VIPAdapter
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.MineBean
import com.sylezo.user.bean.UserBean
import com.sylezo.user.bean.VIPBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.widget.GridSpacingItemDecoration
import com.sylezo.user.loadAvatar
import com.sylezo.user.pay.alipay.AliPay
import com.sylezo.user.pay.wxpay.WxPay
import com.sylezo.user.ui.common.UserAgreementActivity
import com.sylezo.user.widget.MyBottomSheetDialog

import kotlinx.android.synthetic.main.activity_vip.*

class VIPActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_vip
    // The sheet and its content view are both built on first use; setListener already touches
    // payView, so the view exists before the sheet is first shown.
    private val payDialog by lazy { MyBottomSheetDialog(this, R.style.BottomSheetDialog).apply { setContentView(payView) } }
    // The service row of the shared pay layout is hidden on this screen.
    private val payView by lazy { View.inflate(activity, R.layout.dialog_pay, null).apply { findViewById<LinearLayout>(R.id.ll_service).visibility = View.GONE } }
    private val adapter = VIPAdapter()
    private val infoAdapter = NavAdapter()

    override fun initView() {
        setToolbar("会员中心")
        registerLoadingLoadsir()
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        //设置每item的间隔
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 10, false))
        recyclerView.adapter = adapter
        infoRecyclerView.layoutManager = GridLayoutManager(activity, 4)
        infoRecyclerView.adapter = infoAdapter
        infoAdapter.addData(MineBean(R.mipmap.vip1, "全部视频"))
        infoAdapter.addData(MineBean(R.mipmap.vip2, "薄弱知识点"))
        infoAdapter.addData(MineBean(R.mipmap.vip3, "错题汇总"))
        infoAdapter.addData(MineBean(R.mipmap.vip4, "报告详解"))
        infoAdapter.addData(MineBean(R.mipmap.vip5, "查看优秀作业"))
        infoAdapter.addData(MineBean(R.mipmap.vip6, "全部口语练习"))
    }

    override fun setListener() {
        // addOrder and both pay methods read adapter.sel_position, so the plan that gets bought is
        // the one selected here, and the sheet price shows that plan.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.select(position)
            payView.findViewById<TextView>(R.id.tv_price).text = adapter.data[position].money
        }
        bt_commit.setOnClickListener { payDialog.show() }
        payView.findViewById<TextView>(R.id.tv_buy).setOnClickListener { addOrder() }
        tv_service.setOnClickListener {
            // The !! throws if AppConfig.CONFIG has not been set yet.
            UserAgreementActivity.start(activity, "会员服务协议", AppConfig.CONFIG!!.huiyuan_xieyi)
        }
    }
    override fun initData() {
        getUserInfo()
        launchNet(RetrofitClient.getInstance().create(UserApi::class.java).vipListAsync()
            , object : NetCallBack<List<VIPBean>>(){
                override fun onSuccess(result: List<VIPBean>) {
                    adapter.addData(result)
                    // Before any tap the sheet shows the first plan's price.
                    payView.findViewById<TextView>(R.id.tv_price).text = result[0].money
                    showSuccess()
                }
            }, scope)

    }
    private fun getUserInfo() {
        launchNet(RetrofitClient.getInstance().create(UserApi::class.java).getUserInfoAsync()
            , object : NetCallBack<UserBean>(false) {
                override fun onSuccess(result: UserBean) {
                    // Cached globally; a successful payment later changes this object's is_vip
                    // directly.
                    AppConfig.USER = result
                    tv_name.text = result.user_nickname
                    tv_phone.text = String.format("(%s)", result.mobile)
                    img_avatar.loadAvatar(result.avatar)
                    // 0 means never bought, 1 means active with an expiry date, and any other
                    // value, e.g. 2, shows the expired text.
                    when (result.is_vip) {
                        0 -> {
                            tv_vip_time.text = "您还未开通VIP"
                        }
                        1 -> {
                            tv_vip_time.text = String.format("%s到期，购买后有效期将顺延", result.vip_expire_date)
                        }
                        else -> {
                            tv_vip_time.text = "您的会员已过期"
                        }
                    }
                }
            }, scope)
    }
    private fun addOrder() {
        payDialog.dismiss()
        val api = RetrofitClient.getInstance().create(
            UserApi::class.java)
        // Pay type is 2 when the WeChat radio is checked and 1 otherwise; e.g. WeChat with
        // sel_position 1 sends (2, data[1].id).
        launchNet(api.payVipAsync(if (payView.findViewById<RadioButton>(R.id.rb_wx).isChecked) 2 else 1
            , adapter.data[adapter.sel_position].id)
            , object :NetCallBack<CommitBean>(true, dialog("创建中")){
                override fun onSuccess(result: CommitBean) {
                    // The branch is chosen from the radio state when the response arrives, not
                    // from the type that was sent.
                    if (payView.findViewById<RadioButton>(R.id.rb_wx).isChecked) {
                        wxPay(result.pay_sn, adapter.data[adapter.sel_position].money)
                    } else if (payView.findViewById<RadioButton>(R.id.rb_ali).isChecked) {
                        aliPay(result.pay_sn, adapter.data[adapter.sel_position].money)
                    }
                }
            }, scope)
    }
    /**
     * 微信支付
     */
    private fun wxPay(order_sn: String, price: String) {
        // The selected plan's title is the payment description and its money is the amount.
        WxPay.getWxPay().pay(this, order_sn, adapter.data[adapter.sel_position].title, price, object : WxPay.WxCallBack{
                override fun payResponse(code: Int) {
                    // Only code 0 counts as success; every other code shows the failure toast.
                    if (code == 0){
                        ToastUtils.showShort("支付成功")
                        // This is a local update only, so screens reading AppConfig.USER see VIP
                        // without a refetch; !! expects getUserInfo to have succeeded.
                        AppConfig.USER!!.is_vip = 1
                        finish()
                    }else{
                        ToastUtils.showShort("支付失败")
                    }
                }
            })
    }
    /**
     * 支付宝支付
     */
    private fun aliPay(order_sn: String, price: String) {
        // Argument order here is price, title, order number, unlike the WeChat call.
        AliPay(this).payV2(price, adapter.data[adapter.sel_position].title, order_sn, object : AliPay.AlipayCallBack{
                override fun onCancel() {
                    ToastUtils.showShort("取消支付")
                }
                // The in-progress callback gets the same failure toast as an outright failure.
                override fun onDeeling() {
                    ToastUtils.showShort("支付失败")
                }
                override fun onFailure(msg: String?) {
                    ToastUtils.showShort("支付失败")
                }
                override fun onSuccess() {
                    ToastUtils.showShort("支付成功")
                    AppConfig.USER!!.is_vip = 1
                    finish()
                }

            })
    }
}
