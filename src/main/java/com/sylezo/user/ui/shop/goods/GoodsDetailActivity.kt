/*
 * Shows the detail page for one shop item and lets the user pick a spec and quantity in a bottom
 * sheet before ordering. The "id", "type" and "source_id" extras written by start pick the item,
 * its price mode (normal, seckill or group) and the collect source. initData's network callback
 * stores the result in mGoodsInfo, fills the page views and only then calls initSpec to build the
 * spec picker. Inside the picker, spec1 and spec2 hold the chosen values, setSpecPrice turns them
 * into spec_id, price and stock, and the commit button reads spec_id and buy_type.
 */
package com.sylezo.user.ui.shop.goods

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.ImageGoodsBannerAdapter
import com.sylezo.user.adapter.goods.GoodsSpecAdapter
import com.sylezo.user.api.GoodsApi
import com.sylezo.user.bean.CollectBean
import com.sylezo.user.bean.GoodsDetailBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.load16Round
import com.sylezo.user.ui.mine.AboutActivity
import com.sylezo.user.utils.BaseUtils
import com.sylezo.user.widget.ExplorerWebViewChromeClient
import com.sylezo.user.widget.MyBottomSheetDialog
import com.zhy.view.flowlayout.TagFlowLayout

import kotlinx.android.synthetic.main.activity_goods_detail.*
import org.jetbrains.anko.startActivity

class GoodsDetailActivity : BaseActivity() {

    private val api by lazy {
        RetrofitClient.getInstance().create(GoodsApi::class.java)
    }
    /**
     * Defaults to 0 when the extra is missing; used for both the detail request and the collect
     * request.
     */
    private val id by lazy {
        intent.getIntExtra("id", 0)
    }
    /**
     * Used only by collect; start writes 0 when the caller gives no source.
     */
    private val source_id by lazy {
        intent.getIntExtra("source_id", 0)
    }
    /**
     * Chooses which price fields and spec list are used throughout; defaults to AppConfig.NORMAL.
     */
    private val type by lazy {
        intent.getIntExtra("type", AppConfig.NORMAL)
    }
    /**
     * Assigned only in initData's onSuccess. The buy button and banner clicks read it, so using
     * them before the load finishes throws UninitializedPropertyAccessException.
     */
    private lateinit var mGoodsInfo: GoodsDetailBean
    private val specDialog by lazy {
        MyBottomSheetDialog(this, R.style.BottomSheetDialog).apply {
            setContentView(specView)
        }
    }
    private val specView: View by lazy {
        View.inflate(activity, R.layout.layout_goods_spec, null)
    }
    /**
     * -1 means no spec row has matched yet. setSpecPrice sets it and the commit button checks it.
     */
    private var spec_id = -1
    private var spec1 = ""
    private var spec2 = ""
    /**
     * Only the add-to-cart button assigns this, to CART. After that it stays CART for the life of
     * the activity, so later commits from the sheet just dismiss it.
     */
    private var buy_type = AppConfig.BUY
    /**
     * Stays null until Glide delivers the cover bitmap in getShareBitmap.
     */
    private var shareBitmap: Bitmap? = null

    /**
     * The icon and label are set from the is_collect value the server returns, so the UI follows
     * the server's state rather than flipping locally.
     */
    private fun collect() {
        launchNet(api.collectAsync(source_id = source_id, goods_id = id),
            object : NetCallBack<CollectBean>() {
                override fun onSuccess(result: CollectBean) {
                    ToastUtils.showShort(result.msg)
                    setCollectStatus(result.is_collect)
                }
            }, scope)
    }

    /**
     * Gives the price of one spec row. Any type other than SECKILL or GROUP uses the plain price.
     */
    private fun getPrice(info: GoodsDetailBean.SpecInfo): String {
        return if (type == AppConfig.SECKILL)
            info.kill_price
        else if (type == AppConfig.GROUP)
            info.group_price
        else
            info.price
    }

    /**
     * For NORMAL it shows coin when min and max are equal, else a range such as min "10" and max
     * "25" giving "10-25". An unknown type gives an empty string.
     */
    private fun getPriceByType(): String {
        return when (type) {
            AppConfig.NORMAL -> {
                if (mGoodsInfo.min_price == mGoodsInfo.max_price)
                    mGoodsInfo.coin
                else
                    mGoodsInfo.min_price + "-" + mGoodsInfo.max_price
            }
            AppConfig.SECKILL -> {
                mGoodsInfo.kill_price
            }
            AppConfig.GROUP -> {
                mGoodsInfo.group_price
            }
            else -> {
                ""
            }
        }
    }

    private fun getShareBitmap(url: String?) {
        // onLoadCleared does nothing, so shareBitmap keeps whatever bitmap was last delivered.
        Glide.with(activity).asBitmap().load(url).into(object : CustomTarget<Bitmap?>() {
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onResourceReady(resource: Bitmap?, transition: Transition<in Bitmap?>?) {
                shareBitmap = resource
            }

        })
    }

    private fun initBanner() {
        bannerView.apply {
            setAdapter(ImageGoodsBannerAdapter())
            setLifecycleRegistry(lifecycle)
            // The image list always has one element, goods_img, and the clicked page position is
            // passed with it.
            setOnPageClickListener { _, position ->
                BaseUtils.showBigImage(activity, arrayListOf(mGoodsInfo.goods_img), position)
            }
            create()
        }
    }

    /**
     * Reads mGoodsInfo throughout, so it must run after the detail load, which is why onSuccess
     * calls it.
     */
    private fun initSpec() {
        specView.findViewById<ImageView>(R.id.img_goods).load16Round(mGoodsInfo.goods_img)
        specView.findViewById<TextView>(R.id.tv_price).text = String.format("￥%s", getPriceByType())
        specView.findViewById<TextView>(R.id.tv_spec1).text = mGoodsInfo.spec_name1
        specView.findViewById<TextView>(R.id.tv_spec2).text = mGoodsInfo.spec_name2
        specView.findViewById<TextView>(R.id.tv_inventory).text = String.format("库存：%s", mGoodsInfo.stock)
        // A limit of 1 makes each row single-choice.
        specView.findViewById<TagFlowLayout>(R.id.mFlowLayout1).maxSelectCount = 1
        specView.findViewById<TagFlowLayout>(R.id.mFlowLayout2).maxSelectCount = 1
        specView.findViewById<TagFlowLayout>(R.id.mFlowLayout1).adapter = GoodsSpecAdapter(activity, mGoodsInfo.spec1_list)
        specView.findViewById<TagFlowLayout>(R.id.mFlowLayout2).adapter = GoodsSpecAdapter(activity, mGoodsInfo.spec2_list)
        // Tapping the value already held in spec1 only marks that tag selected again, with no
        // price lookup. A new value swaps the preview to its spec_img, or to product_cover when
        // that is blank, then recomputes price and stock.
        specView.findViewById<TagFlowLayout>(R.id.mFlowLayout1).setOnTagClickListener { view, position, parent ->
            if (spec1 == mGoodsInfo.spec1_list[position].spec_value) {
                specView.findViewById<TagFlowLayout>(R.id.mFlowLayout1).adapter.setSelectedList(position)
            } else {
                if (TextUtils.isEmpty(mGoodsInfo.spec1_list[position].spec_img))
                    specView.findViewById<ImageView>(R.id.img_goods).load16Round(mGoodsInfo.product_cover)
                else
                    specView.findViewById<ImageView>(R.id.img_goods).load16Round(mGoodsInfo.spec1_list[position].spec_img)
                spec1 = mGoodsInfo.spec1_list[position].spec_value
                setSpecPrice()
            }
            true
        }
        // Unlike the first row, a repeated tap here still reassigns spec2 and reruns setSpecPrice.
        specView.findViewById<TagFlowLayout>(R.id.mFlowLayout2).setOnTagClickListener { view, position, parent ->
            if (spec2 == mGoodsInfo.spec2_list[position].spec_value) {
                specView.findViewById<TagFlowLayout>(R.id.mFlowLayout2).adapter.setSelectedList(position)
            }
            spec2 = mGoodsInfo.spec2_list[position].spec_value
            setSpecPrice()
            true
        }
        // With a single first-level spec and no second level, preselect it
        if (specView.findViewById<TagFlowLayout>(R.id.mFlowLayout2).adapter.count <= 0 && specView.findViewById<TagFlowLayout>(R.id.mFlowLayout1).adapter.count == 1) {
            specView.findViewById<TagFlowLayout>(R.id.mFlowLayout1).adapter.setSelectedList(0)
            if (TextUtils.isEmpty(mGoodsInfo.spec1_list[0].spec_img))
                specView.findViewById<ImageView>(R.id.img_goods).load16Round(mGoodsInfo.product_cover)
            else
                specView.findViewById<ImageView>(R.id.img_goods).load16Round(mGoodsInfo.spec1_list[0].spec_img)
            spec1 = mGoodsInfo.spec1_list[0].spec_value
            setSpecPrice()
        }
        specView.findViewById<ImageView>(R.id.img_jia).setOnClickListener { jia() }
        specView.findViewById<ImageView>(R.id.img_jian).setOnClickListener { jian() }
        // Blocks commit until a spec row matched. It also blocks when the stock label reads
        // exactly "库存：0". Only BUY mode goes on to order confirmation, and the sheet is dismissed
        // in either case.
        specView.findViewById<Button>(R.id.bt_commit).setOnClickListener {
            if (spec_id == -1) {
                ToastUtils.showShort("请选择规格")
                return@setOnClickListener
            }
            if (specView.findViewById<TextView>(R.id.tv_inventory).text.toString() == "库存：0") {
                ToastUtils.showShort("库存不足")
                return@setOnClickListener
            }
            if (buy_type == AppConfig.BUY) {
                toOrderConfirm()
            }
            specDialog.dismiss()
        }
    }

    private fun jia() {
        // toInt throws if tv_num holds non-numeric text. The count is capped at 99: 98 becomes 99,
        // and 99 stays 99.
        var num = specView.findViewById<TextView>(R.id.tv_num).text.toString().toInt()
        specView.findViewById<TextView>(R.id.tv_num).text = if (num >= 99) "99" else (++num).toString()
    }

    private fun jian() {
        val num = specView.findViewById<TextView>(R.id.tv_num).text.toString().toInt()
        // The count is floored at 1: 2 becomes 1, and 1 stays 1.
        specView.findViewById<TextView>(R.id.tv_num).text = if (num <= 1) "1" else (num - 1).toString()
    }

    private fun setCollectStatus(status: Int) {
        // 0 means not collected; any other value shows the collected state.
        if (status == 0) {
            tv_collect.text = "收藏"
            img_collect.setImageResource(R.mipmap.ic_collect_false)
        } else {
            tv_collect.text = "已收藏"
            img_collect.setImageResource(R.mipmap.ic_collect_true)
        }
    }

    // Scale inline images to the view width
    private fun setGoodsDes(content: String) {
        // Every "<img" occurrence gets the inline style, and the HTML is loaded with a null base
        // URL.
        webView.loadDataWithBaseURL(null, content.replace("<img", "<img style=\"max-width:100%;height:auto\""), "text/html", "utf-8", null)
    }

    private fun setSpecPrice() {
        // Any type other than NORMAL or SECKILL reads group_spec.
        val list = when {
            type == AppConfig.NORMAL -> mGoodsInfo.spec_info
            type == AppConfig.SECKILL -> mGoodsInfo.kill_spec
            else -> mGoodsInfo.group_spec
        }
        // The loop does not stop at the first match, so the last matching row sets the price. With
        // no match, the labels and spec_id keep their previous values.
        for (info in list) {
            // When spec_name2 is empty the item has one spec level, so a row matches on spec1
            // alone.
            if (TextUtils.isEmpty(mGoodsInfo.spec_name2) && info.spec1_value == spec1) {
                specView.findViewById<TextView>(R.id.tv_price).text = String.format("￥%s", getPrice(info))
                specView.findViewById<TextView>(R.id.tv_inventory).text = String.format("库存：%s", info.stock)
                spec_id = info.id
            } else if (info.spec1_value == spec1 && info.spec2_value == spec2) {
                specView.findViewById<TextView>(R.id.tv_price).text = String.format("￥%s", getPrice(info))
                specView.findViewById<TextView>(R.id.tv_inventory).text = String.format("库存：%s", info.stock)
                spec_id = info.id
            }
        }
    }

    private fun startTimer(ms: Long): CountDownTimer {
        // Ticks once a second and shows the remaining time. The timer is returned already started
        // so the caller can cancel it.
        return object : CountDownTimer(ms, 1000) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_down_time.text = String.format("距结束：%s", BaseUtils.stringForTime(millisUntilFinished))
            }
        }.apply { start() }
    }

    private fun toOrderConfirm() {
        // Passes the whole detail bean, including goods_type as set in initData.
        OrderConfirmActivity.start(activity, mGoodsInfo)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_detail
    }

    override fun initData() {
        launchNet(api.getGoodsInfoAsync(id), object : NetCallBack<GoodsDetailBean>() {
            override fun onSuccess(result: GoodsDetailBean) {
                mGoodsInfo = result
                // Stored as a string so the bean carries the price mode to OrderConfirmActivity.
                mGoodsInfo.goods_type = type.toString()
                getShareBitmap(mGoodsInfo.product_cover)
                // Safe calls skip views that are null when the callback arrives.
                bannerView?.refreshData(arrayListOf(result.goods_img))

                tv_goods_price?.text = getPriceByType()

                tv_goods_name?.text = result.goods_name
                tv_inventory?.text = String.format("库存：%s", result.stock)
                tv_sales?.text = String.format("销量：%s", result.sell_count)
                // Only a freight of exactly 0.0 shows free shipping; other values show the amount.
                if (result.freight == 0.0)
                    tv_old_price?.text = "运费：包邮"
                else
                    tv_old_price?.text = String.format("运费：¥%s", result.freight)
                tv_comment_num?.text = String.format("商品评价(%s)", result.comm_count)
                tv_comment_rate?.text = "${result.comment_rate}%"
                setCollectStatus(result.is_collect)
                setGoodsDes(result.content)
                initSpec()
                showSuccess()
            }

        }, scope)
    }

    override fun initView() {
        setToolbar("商品详情")
        registerLoadingLoadsir()
        initBanner()
        webView.apply {
            this.setWebChromeClient(ExplorerWebViewChromeClient())
        }
        webView.requestFocus(View.FOCUS_DOWN)
    }

    override fun setListener() {
        tv_spec.setOnClickListener { specDialog.show() }
        ll_collect.setOnClickListener { collect() }
        // Goes straight to order confirmation without a spec selection or a loaded-state check.
        tv_buy.setOnClickListener { toOrderConfirm() }
        tv_add_cart.setOnClickListener {
            buy_type = AppConfig.CART
            specDialog.show()
        }
        tv_service.setOnClickListener { startActivity<AboutActivity>() }
        ll_yhq.setOnClickListener{}
    }

    companion object {
        /**
         * The extra keys match those read by the lazy id, type and source_id properties.
         */
        fun start(context: Context, type: Int, goods_id: Int, source_id: Int = 0) {
            context.startActivity(Intent(context, GoodsDetailActivity::class.java).apply {
                putExtra("id", goods_id)
                putExtra("type", type)
                putExtra("source_id", source_id)
            })
        }
    }
}
