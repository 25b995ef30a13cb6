/*
 * Shows the user's profile screen: a header with avatar, nickname, VIP status and signature, above
 * a list of menu rows. On each resume it fetches the user through UserApi, stores the result in
 * AppConfig.USER, fills the header, rebuilds the rows so the coin balance is current, and toggles
 * the unread-message dot. initView builds the list once from whatever AppConfig.USER already
 * holds, and setListener sends header and row taps to other activities, matching rows by their
 * title text.
 */
package com.sylezo.user.ui

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.mine.MineAdapter
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.MineBean
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseFragment
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.loadAvatar
import com.sylezo.user.ui.login.UserInfoActivity
import com.sylezo.user.ui.message.MessageActivity
import com.sylezo.user.ui.mine.AboutActivity
import com.sylezo.user.ui.mine.CollectionActivity
import com.sylezo.user.ui.mine.FeedbackActivity
import com.sylezo.user.ui.mine.MineOrderActivity
import com.sylezo.user.ui.mine.VIPActivity
import com.sylezo.user.ui.shop.goods.GoodsListActivity
import kotlinx.android.synthetic.main.fragment_mine.*
import org.jetbrains.anko.support.v4.startActivity

class MineFragment : BaseFragment() {
    /**
     * Lazy, so the Retrofit service is only created when the first fetch runs.
     */
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }
    private val adapter = MineAdapter()
    override fun getLayoutId(): Int = R.layout.fragment_mine

    private fun getUserInfo() {
        launchNet(api.getUserInfoAsync(), object : NetCallBack<UserBean>(false) {
            override fun onSuccess(result: UserBean) {
                AppConfig.USER = result
                setUserInfo(result)
                init()
                // A message_count of 0 hides the red dot, and any other value, even a negative
                // one, shows it.
                if (result.message_count == 0) {
                    gone(img_red)
                } else {
                    visible(img_red)
                }
            }
        }, scope)
    }

    private fun init() {
        // init runs on every successful fetch, so clearing first keeps the rows from piling up
        // again on each resume.
        adapter.data.clear()
        adapter.addData(
            MineBean(
                R.mipmap.ic_mine_wdsc,
                "我的收藏"
            )
        )
        adapter.addData(
            MineBean(
                R.mipmap.ic_mine_shop,
                "学币商城",
                if (AppConfig.USER == null) "0学币" else "${AppConfig.USER!!.coin}学币"
            )
        )
        adapter.addData(
            MineBean(
                R.mipmap.ic_mine_order,
                "订单记录"
            )
        )
        adapter.addData(
            MineBean(
                R.mipmap.ic_mine_yjfk,
                "意见反馈"
            )
        )
        adapter.addData(
            MineBean(
                R.mipmap.ic_mine_about,
                "关于我们"
            )
        )
    }

    private fun setUserInfo(result: UserBean) {
        img_avatar.loadAvatar(result.avatar)
        tv_name.text = result.user_nickname
        // 0 means VIP was never opened, 1 means active and shows vip_expire_date, and any other
        // value is shown as expired.
        when (result.is_vip) {
            0 -> tv_vip_time.text = "您还未开通VIP"
            1 -> tv_vip_time.text = String.format("VIP有效期至%s", result.vip_expire_date)
            else -> tv_vip_time.text = "您的会员已过期"
        }
        // TextUtils.isEmpty counts both null and "" as empty, so either one gets the placeholder
        // text.
        tv_sign.text = if (TextUtils.isEmpty(result.signature)) {
            "这个人很懒，暂时还没有个性签名呢～"
        } else {
            result.signature
        }
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(mContext, head_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        init()
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the header after the user returns from the pages
        // opened below.
        getUserInfo()
    }

    override fun setListener() {
        img_msg.setOnClickListener {
            MessageActivity.start(mContext, 1)
        }
        rl_user_info.setOnClickListener {
            startActivity<UserInfoActivity>()
        }
        ll_vip.setOnClickListener {
            startActivity<VIPActivity>()
        }
        // Rows are matched by their exact title string, so a title changed in init without the
        // same change here leaves that row doing nothing when tapped.
        adapter.setOnItemClickListener { _, _, position ->
            when (adapter.data[position].title) {
                "关于我们" -> {//关于我们
                    startActivity<AboutActivity>()
                }
                "学币商城" -> {//学币商城
                    startActivity<GoodsListActivity>()
                }
                "意见反馈" -> {//意见反馈
                    startActivity<FeedbackActivity>()
                }
                "我的收藏" -> {//我的收藏
                    startActivity<CollectionActivity>()
                }
                "订单记录" -> {//订单记录
                    startActivity<MineOrderActivity>()
                }
            }
        }
    }
}
