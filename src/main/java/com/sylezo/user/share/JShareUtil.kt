/*
 * Sets up a third-party share SDK with WeChat and QQ credentials from a server config, shares a
 * web link to one platform, and reports each completed share to the backend. init must run before
 * any share. shareLink builds the share parameters, derives a content type from the URL and a
 * Moments flag, then hands them to JShareInterface.share. Its listener routes toasts through
 * uiThread, and on completion calls shareSuccess, which posts the record on GlobalScope and shows
 * the success toast only after the server answers.
 */
package com.sylezo.user.share

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.view.View

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.PlatformConfig
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.WechatMoments

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.sylezo.user.AppContext
import com.sylezo.user.NetCallBack
import com.sylezo.user.api.CommonApi
import com.sylezo.user.bean.ConfigBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.extension.uiThread

import kotlinx.coroutines.GlobalScope

import java.util.HashMap

object JShareUtil {

    //分享类型
    private const val HAIBAO = 0 //海报
    private const val WECHAT_FRIEND = 1 //微信好友
    private const val WECHAT_MOMENT = 2 //朋友圈
    private const val WECHAT_COLLECT = 3//微信收藏
    private const val QQ_TAG = 4 //qq好友
    private const val QQ_SPACE = 5 //qq空间
    private const val SINA = 6 //新浪微博
    private const val LOCAL = 7//本地保存
    private const val PHOTO = 8
    private const val HOME = 9//首页推荐

    //申请存储权限
    private fun creatBitmapAndSave(context: Context?, view: View?) {
        FastPermission.request(context as BaseActivity, object : PermissionCallback {
            override fun onGranted() {
            }

            override fun onDenied(perms: MutableList<String>?) {
                ToastUtils.showShort("请赋予权限")
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    //分享 (除了海报)
    private fun shareLink(
        context: Context,
        id: Int,
        platName: String,
        text: String,
        url: String,
        bitmap: Bitmap? = null,
        imgUrl: String = ""
    ) {
        val params = ShareParams()
        //网页分享
        params.shareType = 3
        // Only WeChat Moments uses the share text as its title; every other platform gets the same
        // fixed title.
        if (platName == WechatMoments.Name) {
            params.title = text
        } else {
            params.title = "万店通"
        }
        LogUtils.e("字符长度：${text.length}")
        if (platName == QQ.Name || platName == QZone.Name) {
            //qq文本截取前40个字
            if (text.length > 40) {
                // The check is strictly greater than 40, so a 40-character text is kept whole,
                // while a 50-character text keeps only indices 0 to 39.
                params.text = text.substring(0, 40)
            } else {
                params.text = text
            }
        } else {
            params.text = text
        }
        params.url = url
        // QQ and QZone get the picture by URL, which defaults to empty; all other platforms get
        // the bitmap, which may be null.
        if (platName == QQ.Name || platName == QZone.Name) {
            params.imageUrl = imgUrl
        } else {
            params.imageData = bitmap
        }

        // This is a plain substring match anywhere in the URL, and the first matching branch wins.
        // For example, a URL containing both "goods" and "article" is reported as type 1.
        val type = when {
            url.contains("goods") -> {
                //商品分享
                1
            }
            url.contains("group") -> {
                //拼团分享
                2
            }
            url.contains("sekill") || url.contains("seckill") -> {
                //秒杀分享
                3
            }
            url.contains("article") -> {
                //文章分享
                4
            }
            else -> {
                //其他正常分享
                5
            }
        }
        // Sent as is_circle: 2 for Moments and 1 for all others, including both QQ targets.
        val isCircle = if (platName == WechatMoments.Name)
            2
        else
            1
        //分享
        JShareInterface.share(platName, params, object : PlatActionListener {

            override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable) {
                //分享失败
                error.printStackTrace()
                LogUtils.e("分享失败：" + action + "\n" + errorCode + "\n" + error.message)
                uiThread(this) {
                    ToastUtils.showShort("分享失败")
                }
            }

            // No toast is shown here. The type, id and isCircle captured when the share started
            // are sent to the server, and the success toast waits for its reply.
            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                uiThread(this) {
                    //分享成功
                    shareSuccess(context, type, id, isCircle)
                }
            }

            // A cancelled share only logs and toasts; nothing is reported to the server.
            override fun onCancel(platform: Platform?, action: Int) {
                LogUtils.e("取消分享")
                uiThread(this) {
                    ToastUtils.showShort("取消分享")
                }
            }

        })
    }

    //分享成功
    internal fun shareSuccess(context: Context, type: Int, id: Int, is_circle: Int) {
        // The request runs on GlobalScope, so it is not cancelled when the calling screen closes.
        // Only onSuccess is overridden here.
        launchNet(
            RetrofitClient.getInstance().create(CommonApi::class.java)
                .shareAsync(type = type, type_id = id, is_circle = is_circle),
            object : NetCallBack<String>(false) {
                override fun onSuccess(result: String) {
                    // The toast is posted through uiThread with a delay argument of 500.
                    uiThread(this, 500) {
                        //分享成功
                        ToastUtils.showShort("分享成功")
                        LogUtils.e("分享成功")
                    }
                }

            },
            GlobalScope
        )
    }


    /**
     * This must be called before shareLink. It reads the app IDs and secrets from the server
     * config and initializes the SDK with the application-wide context, not an activity.
     */
    fun init(result: ConfigBean) {
        val config = PlatformConfig()
        config.setWechat(result.user_wx_appid, result.user_wx_appsecret)
        config.setQQ(result.qq_appid, result.qq_appkey)
        JShareInterface.init(AppContext.context, config)
        JShareInterface.setDebugMode(true)
    }

    fun showShareDialog(
        context: Context,
        id: Int,
        text: String,
        url: String,
        bitmap: Bitmap?,
        imgUrl: String,
        price: String = "",
        view: View? = null
    ) {
    }

}
