/*
 * Shows one item's detail page, loaded by id, with its HTML content in a WebView, and lets the
 * user buy it through a bottom-sheet payment dialog. initData fetches the detail and writes its
 * money value into the page, into the dialog and into pay_money. The page's buy button opens
 * payDialog, and the dialog's own buy button runs addOrder. addOrder creates an order for the
 * chosen pay type, then passes the returned pay_sn and the stored pay_money to wxPay or aliPay.
 * pay_money is only filled once the detail request succeeds, and payView is one shared view whose
 * checkbox and radio state every step reads.
 */
package com.sylezo.user.ui.discover

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.DiscoverApi
import com.sylezo.user.bean.BaoBanBean
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.pay.alipay.AliPay
import com.sylezo.user.pay.wxpay.WxPay
import com.sylezo.user.ui.common.UserAgreementActivity
import com.sylezo.user.ui.mine.AboutActivity
import com.sylezo.user.widget.MyBottomSheetDialog
import org.jetbrains.anko.startActivity

class DiscoverDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_discover_detail
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    /**
     * Nullable because the extra may be missing; initView force-unwraps it, so the activity must
     * be opened with a "title" extra, as start() always does.
     */
    private val pageTitle by lazy { intent.getStringExtra("title") }
    /**
     * Falls back to 1 when no "id" extra was passed; both the detail request and the order request
     * use this value.
     */
    private val id by lazy { intent.getIntExtra("id", 1) }

    /**
     * Built on first show and reused afterwards, so the dialog keeps the user's last checkbox and
     * radio choices between openings.
     */
    private val payDialog by lazy {
        MyBottomSheetDialog(this, R.style.BottomSheetDialog).apply {
            setContentView(payView)
        }
    }
    /**
     * A single inflated instance shared by the dialog, initData, setListener and addOrder, so
     * every findViewById on it reads the same live widgets.
     */
    private val payView by lazy {
        View.inflate(activity, R.layout.dialog_pay, null)
    }
    /**
     * Stays empty until initData succeeds; it then holds the raw money string that is passed
     * unchanged to either payment SDK.
     */
    private var pay_money = ""


    /**
     * Refuses to continue until the agreement checkbox is ticked. It dismisses the dialog before
     * the request, which is still fine because payView keeps its radio state for onSuccess to
     * read.
     */
    private fun addOrder() {
        if (!payView.findViewById<CheckBox>(R.id.cb_agree).isChecked) {
            ToastUtils.showShort("请同意付款协议")
            return
        }
        payDialog.dismiss()

        launchNet(
            this,
            // pay type: 2 for WeChat, otherwise 1
            RetrofitClient.getInstance().create(DiscoverApi::class.java).addShopMoneyAsync(
                if (payView.findViewById<RadioButton>(R.id.rb_wx).isChecked) 2 else 1,
                id
            ),
            object : NetCallBack<CommitBean>(dialog = dialog("创建中")) {
                override fun onSuccess(result: CommitBean) {
                    // The radios are read again here rather than captured earlier. If neither
                    // rb_wx nor rb_ali is checked, the request is sent with type 1 but no payment
                    // is started.
                    if (payView.findViewById<RadioButton>(R.id.rb_wx).isChecked) {
                        wxPay(result.pay_sn, pay_money)
                    } else if (payView.findViewById<RadioButton>(R.id.rb_ali).isChecked) {
                        aliPay(result.pay_sn, pay_money)
                    }
                }
            },
            scope
        )

    }


    /**
     * Only onSuccess closes the page; onFailure and onDeeling show the same failure toast, and
     * onCancel shows its own toast, all leaving the page open.
     */
    private fun aliPay(order_sn: String, price: String) {
        AliPay(this)
            .payV2(price, pageTitle, order_sn, object : AliPay.AlipayCallBack {
                override fun onSuccess() {
                    ToastUtils.showShort("支付成功")
                    finish()
                }

                override fun onFailure(msg: String?) {
                    ToastUtils.showShort("支付失败")
                }

                override fun onDeeling() {
                    ToastUtils.showShort("支付失败")
                }

                override fun onCancel() {
                    ToastUtils.showShort("取消支付")
                }
            })
    }

    /**
     * The callback code 0 counts as success and finishes the activity; any other code, for example
     * -2, only shows the failure toast.
     */
    private fun wxPay(order_sn: String, price: String) {
        WxPay.getWxPay().pay(this, order_sn, pageTitle, price
        ) {
            if (it == 0) {
                ToastUtils.showShort("支付成功")
                finish()
            } else {
                ToastUtils.showShort("支付失败")
            }
        }
    }

    override fun initData() {
        launchNet(this, RetrofitClient.getInstance().create(DiscoverApi::class.java).baobanDetailAsync(id), object :
            NetCallBack<BaoBanBean>() {
            override fun onSuccess(result: BaoBanBean) {
                // The page shows the money with a "￥" prefix (for example "99" becomes "￥99"),
                // while the dialog at the next line shows the bare value.
                findViewById<TextView>(R.id.tv_price).text = String.format("￥%s",result.money)

                payView.findViewById<TextView>(R.id.tv_price).text = result.money
                pay_money = result.money
                // keep images within the page width
                findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                    null,
                    result.content.replace("<img", "<img style=\"max-width:100%;height:auto\""),
                    "text/html",
                    "utf-8",
                    null
                )
                // The loaded state is shown only after the price and content are in place; on
                // request failure this line is never reached.
                showSuccess()
            }

        }, scope)

    }

    override fun initView() {
        // Throws if the title extra was absent.
        setToolbar(pageTitle!!, true)
        findViewById<WebView>(R.id.webView).webChromeClient = ExplorerWebViewChromeClient()
        findViewById<WebView>(R.id.webView).requestFocus(View.FOCUS_DOWN)
        registerLoadingLoadsir()

    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_buy).setOnClickListener {
            payDialog.show()
        }

        payView.findViewById<TextView>(R.id.tv_fkxy).setOnClickListener {
            // Force-unwraps AppConfig.CONFIG, so this click throws if the config has not been set.
            UserAgreementActivity.start(activity,"付款协议", AppConfig.CONFIG!!.fukuan_xieyi)
        }
        findViewById<TextView>(R.id.tv_service).setOnClickListener {
            startActivity<AboutActivity>()
        }
        payView.findViewById<TextView>(R.id.tv_buy).setOnClickListener {
            addOrder()
        }
    }


    /**
     * Progress and title events go straight to the superclass. onShowCustomView reports the custom
     * view as hidden at once, so full-screen content from the page is never shown.
     */
    class ExplorerWebViewChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            callback.onCustomViewHidden()
        }

        override fun onHideCustomView() {}

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }

    companion object {
        /**
         * Sets both extras that pageTitle and id read, which is the only launch path shown.
         */
        fun start(context: Context, title: String, id: Int) {
            val intent = Intent(context, DiscoverDetailActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
