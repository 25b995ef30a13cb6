/*
 * Hosts the five bottom tabs and does app-wide startup. initView registers a loading state, then
 * passes a block to uiThread. That block builds the tab bar from the parallel tabText, normalIcon,
 * selectIcon and fragments arrays, sets up the Tencent X5 web engine and the Qiniu upload manager
 * kept in AppContext, and calls showSuccess. initData fetches the user, stores it in AppConfig,
 * and starts or stops JPush by login state. The back key needs two presses within two seconds to
 * exit.
 */
package com.sylezo.user.ui

import android.graphics.Color
import android.view.KeyEvent
import android.widget.Toast
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.tencent.smtt.sdk.TbsListener
import com.sylezo.user.AppConfig
import com.sylezo.user.AppContext
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.Initial
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.BaseFragment
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.push.JPushUtil
import kotlinx.android.synthetic.main.activity_main.*

/**
 * @desc    : 主类
 */
class MainActivity : BaseActivity() {

    // Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
    // the first press always show it.
    private var exitTime: Long = 0
    // Index i of tabText, normalIcon, selectIcon and fragments describes the same tab, so the four
    // arrays must keep the same length and order.
    private val tabText = arrayOf("首页", "学习班", "宝藏", "发现", "我的")

    //未选中icon
    private val normalIcon = intArrayOf(
        R.mipmap.tab_1,
        R.mipmap.tab_2,
        R.mipmap.tab_3,
        R.mipmap.tab_4,
        R.mipmap.tab_5
    )

    //选中时icon
    private val selectIcon = intArrayOf(
        R.mipmap.tab_1_1,
        R.mipmap.tab_2_2,
        R.mipmap.tab_3_3,
        R.mipmap.tab_4_4,
        R.mipmap.tab_5_5
    )

    // Each tab fragment is created once, together with the activity, and handed to the tab bar.
    private val fragments = arrayListOf<BaseFragment>(
        HomeFragment(),
        StudyClassFragment(),
        TreasureFragment(),
        DiscoverFragment(),
        MineFragment()
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun initData() {
        getUserInfo()
    }

    override fun initView() {
        registerLoadingLoadsir()
        // The value 1000 / 10 = 100 is passed to uiThread along with the setup block; showSuccess
        // comes last, so the loading state ends only after the tab bar and both SDKs are set up.
        uiThread(1000 / 10) {
            initNavigationBar()
            //初始化腾讯tbx浏览服务
            initTBS()
            //七牛云初始化
            initQiNiu()
            showSuccess()
        }
    }

    /**
     * 获取用户数据
     */
    private fun getUserInfo() {
        launchNet(this,
            RetrofitClient.getInstance().create(UserApi::class.java).getUserInfoAsync(),
            object : NetCallBack<UserBean>(false) {
                override fun onSuccess(result: UserBean) {
                    // The user and its id are stored globally so that other screens can read them.
                    AppConfig.USER = result
                    AppConfig.ID = result.id

                    // Push is registered under the user id only while logged in; otherwise it is
                    // stopped.
                    if (AppConfig.IS_LOGIN) {
                        JPushUtil.startPush(applicationContext, result.id.toString())
                    } else {
                        JPushUtil.stopPush(applicationContext)
                    }
                }
            }, scope)
    }

    /**
     * 初始化底部菜单
     */
    private fun initNavigationBar() {
        // The tab texts, both icon sets and the fragments go in the same order as declared above,
        // together with supportFragmentManager and colors parsed from hex strings or read from
        // resources.
        navigationBar
            .e()
            .a(tabText)
            .a(normalIcon)
            .b(selectIcon)
            .a(fragments)
            .a(supportFragmentManager)
            .b(Color.parseColor("#929698"))
            .c(ColorUtils.getColor(R.color.colorMain))
            .a((ColorUtils.getColor(R.color.line_color)))
            .d(ColorUtils.string2Int("#F23C3C"))
            .e(1)
            .a()
    }

    /**
     * 七牛云初始化
     */
    private fun initQiNiu() {
        // Connect and response timeouts of 90 and up to 3 retries; the built config backs the
        // UploadManager shared through AppContext.uploadManager.
        val builder = Configuration.Builder()
        builder.connectTimeout(90)
        builder.useHttps(true)
        builder.retryMax(3)
        builder.responseTimeout(90)
        // The system property api.base.url, where set, sends uploads to that host over http as well.
        System.getProperty("api.base.url")?.let { builder.zone(FixedZone(arrayOf(java.net.URI(it).authority))).useHttps(false) }
        val config = builder.build()

        AppContext.uploadManager = UploadManager(config)
    }

    /**
     * 初始化腾讯TBS服务
     */
    private fun initTBS() {
        // These settings are handed to QbSdk before the download and initialization calls below.
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)

        //x5内核下载在没wifi的情况下也能下载
        QbSdk.setDownloadWithoutWifi(true)

        //x5内核加载状态监听
        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(code: Int) {
                LogUtils.e("onDownloadFinish -->下载X5内核完成：$code")
            }

            override fun onDownloadProgress(progress: Int) {
                LogUtils.e("onDownloadProgress -->下载X5内核进度：$progress")
            }

            override fun onInstallFinish(code: Int) {
                LogUtils.e("onInstallFinish -->安装X5内核进度：$code")
            }
        })


        // needDownload is asked with the oversea flag, and a download starts only when it returns
        // true; its progress and results reach the listener set above.
        val canDown = TbsDownloader.needDownload(Initial.mContext, TbsDownloader.DOWNLOAD_OVERSEA_TBS)
        LogUtils.e("" + canDown)
        //不能使用腾讯内核
        if (canDown) {
            TbsDownloader.startDownload(Initial.mContext)//第一个参数是上下文
        }


        //x5内核初始化回调接口
        val cb = object : QbSdk.PreInitCallback {
            // x5内核初始化完成的回调
            override fun onViewInitFinished(arg0: Boolean) {
                LogUtils.e(" 内核加载 " + arg0)
            }

            /**
             * 预初始化结束
             */
            override fun onCoreInitFinished() {
                LogUtils.e("内核初始化完毕")

            }
        }
        //x5内核初始化接口
        QbSdk.initX5Environment(Initial.mContext, cb)
        //app是否主动禁用了X5内核
        LogUtils.e("app是否主动禁用了X5内核: ${QbSdk.getIsSysWebViewForcedByOuter()}")
    }

    //点击两次退出app
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // A press more than 2000 ms after the recorded one only shows the hint and records its
            // time. For example, presses at 10000 and 11500 exit, while presses at 10000 and 12500
            // just show the hint again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                //弹出提示，可以有多种方式
                Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            } else {
                // For logged-in users the task is moved to the background before exitApp is
                // called.
                if (AppConfig.IS_LOGIN) {
                    //应用后台运行
                    moveTaskToBack(true)
                }
                //退出app
                AppUtils.exitApp()
                return super.onKeyDown(keyCode, event)
            }
            // Returning true consumes the first press, so the default back handling does not
            // finish the activity.
            return true
        }
        // Other keys and key-up events go to the default handling.
        return super.onKeyDown(keyCode, event)
    }

}
