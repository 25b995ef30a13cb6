/*
 * Runs the splash screen. On first launch it shows an agreement dialog that cannot be cancelled
 * and records consent in the "first" preferences; on later launches it goes straight to init. init
 * starts crash reporting, share tracing, the network base, push and config loading, then plays a
 * two-second fade-in on the splash image. Each way forward ends in toActivity: the fade ending,
 * the skip text, an ad tap and the countdown finishing. toActivity chooses the login screen or
 * MainActivity by whether Initial.TOKEN is empty.
 */
package com.sylezo.user.ui.login

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.net.shoot.sharetracesdk.ShareTrace

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.tencent.bugly.Bugly
import com.sylezo.user.AppConfig
import com.sylezo.user.AppContext
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.CommonApi
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.ConfigBean
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.Initial
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.core.widget.RatioImageView
import com.sylezo.user.push.JPushUtil
import com.sylezo.user.share.JShareUtil
import com.sylezo.user.ui.MainActivity
import com.sylezo.user.ui.common.UserAgreementActivity
import com.sylezo.user.utils.BaseUtils

import java.lang.ref.WeakReference

import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

    private var adId = 0
    private var userBean: UserBean? = null

    private var countDownTimer: CountDownTimer ? = null
    private var fadeIn: YoYo.YoYoString? = null

    /**
     * Reports a tap on the ad with id adId. The result is only logged, and this call does not pass
     * the scope that getConfig and getUserInfo pass.
     */
    private fun clickAd() {
        launchNet(RetrofitClient.getInstance().create(CommonApi::class.java).clickAdvertAsync(id = this.adId), object : NetCallBack<String>() {
            override fun onSuccess(result: String) {
                LogUtils.e("广告记录成功")
            }
        })
    }

    private fun getConfig() {
        launchNet(RetrofitClient.getInstance().create(CommonApi::class.java).getConfigAsync(), object : NetCallBack<ConfigBean>() {
            override fun onSuccess(result: ConfigBean) {
                // The config is stored globally in AppConfig.CONFIG before JShareUtil receives it,
                // so other code can read it from there.
                AppConfig.CONFIG = result
                JShareUtil.init(result)
            }
        }, scope)
    }

    private fun getUserInfo(){
        launchNet(RetrofitClient.getInstance().create(UserApi::class.java).getUserInfoAsync(), object : NetCallBack<UserBean>(false){
            override fun onSuccess(result: UserBean) {
                userBean = result
            }
        }, scope)
    }

    private fun init(){
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", true)
        ShareTrace.init(AppContext.context)
        Initial.init(AppContext.context, "https://203.0.113.10/")
        initJPush()
        getConfig()
        // Kept in fadeIn so toActivity can stop it early. If nothing interrupts it, the end of
        // this 2000 ms fade is what leaves the splash.
        fadeIn = YoYo.with(Techniques.FadeIn).duration(2000).onEnd(object : YoYo.AnimatorCallback {
            override fun call(animator: Animator) {
                // Stopped by toActivity, the fade ends here too: the next screen is open already.
                if (fadeIn != null) toActivity()
            }
        }).playOn(findViewById(R.id.iv_splash))
    }

    private fun initJPush(){
        JPushUtil.initJPush(AppContext.context)
    }

    private fun showAgreementDialog(){
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialog = Dialog(this, R.style.comment_dialog)
        val view = inflater.inflate(R.layout.dialog_agreement, null)
        dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val content: TextView = view.findViewById(R.id.content)
        val cancel: TextView = view.findViewById(R.id.cancel_btn)
        val confirm: TextView = view.findViewById(R.id.confirm_btn)
        // Declining closes the splash without running init, so none of the SDKs are started.
        cancel.setOnClickListener {
            finish()
        }
        // Consent is saved as "1" before init runs, so start skips the dialog on every later
        // launch. Any non-empty value counts as agreed.
        confirm.setOnClickListener {
            dialog.dismiss()
            getSharedPreferences("first", Context.MODE_PRIVATE).edit().apply {
                val editor = this
                editor.putString("first", "1")
                editor.apply()
            }
            init()
        }
        content.setOnClickListener {  }
        SpanUtils.with(content)
                .append("\t\t亲爱的用户：\n\n\t")
                .append("\t感谢您的使用！我们非常重视您的个人信息和隐私安全。为了更好地保障您的个人权益，请您充分阅读并理解")
                .append("《用户协议》").setClickSpan(ColorUtils.getColor(R.color.red), false, View.OnClickListener {
                    UserAgreementActivity.start(activity, "用户协议", AppConfig.YHXY)
                })
                .append("及")
                .append("《隐私政策》").setClickSpan(ColorUtils.getColor(R.color.red),false, View.OnClickListener {
                    UserAgreementActivity.start(activity, "隐私政策", AppConfig.YSZC)
                })
                .append("，同意并全部接受全部条款后开始使用我们的产品和服务。")
                .create()
        // Not cancelable, so the back key and taps outside the dialog do not dismiss it; only the
        // two buttons close it.
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.show()
    }

    private fun start(){
        val preferences = getSharedPreferences("first", Context.MODE_PRIVATE)
        // A missing key returns the default empty string, which is handled the same way as a first
        // launch.
        val agreed = preferences.getString("first", "")
        if (TextUtils.isEmpty(agreed)){
            showAgreementDialog()
        }else{
            init()
        }
    }

    override fun getLayoutId() = R.layout.activity_splash

    override fun hasToolbar() = false

    override fun initView() {
        start()
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_down).setOnClickListener {
            toActivity()
        }
        findViewById<RatioImageView>(R.id.iv_splash).setOnClickListener {
            // A tag on the splash image marks it as an ad, and its string is the address opened in
            // the browser. Without a tag, a tap does nothing.
            if (findViewById<ImageView>(R.id.iv_splash).tag!=null){
                // The timer is cancelled and the click is recorded before leaving. The browser is
                // then opened through uiThread with a delay of 100, after toActivity has started
                // the next screen.
                countDownTimer?.cancel()
                clickAd()
                toActivity()
                uiThread(100){
                    BaseUtils.toBrowser(activity, findViewById<RatioImageView>(R.id.iv_splash).tag.toString())
                }
            }
        }
    }

    private fun startTimer(): CountDownTimer {
        val tvSkip = WeakReference(findViewById<TextView>(R.id.tv_down))
        return object : CountDownTimer(5000, 990) {
            override fun onTick(time: Long) {
                        // Adding 15 corrects ticks that arrive slightly early. With 4985 ms left,
                        // (4985+15)/1000 = 5, where plain division would show 4.
                        tvSkip.get()!!.text = String.format("跳过 %d", (time + 15) / 1000)
            }
            override fun onFinish() {
                // The timer does nothing if the countDownTimer field is null or the skip text has
                // been collected. Otherwise it cancels itself and calls toActivity.
                if(countDownTimer==null){
                    return
                }
                if (tvSkip.get()==null){
                    cancel()
                    return
                }
                cancel()
                toActivity()
            }
        }.start()
    }

    fun toActivity(){
        countDownTimer?.cancel()
        // The field is cleared before stop, so the fade's onEnd sees null and does not call
        // toActivity again. A repeated call finds nothing to stop.
        val fade = fadeIn
        fadeIn = null
        fade?.stop()
        // An empty token sets IS_LOGIN false and opens the login-by-code screen; any other token
        // sets it true and opens MainActivity. Both branches call finish, so pressing back does
        // not return to the splash.
        if (Initial.TOKEN=="") {
            AppConfig.IS_LOGIN = false
            startActivity(Intent(activity, LoginByCodeActivity::class.java))
            finish()
        }else{
            AppConfig.IS_LOGIN = true
            startActivity<MainActivity>()
            finish()
        }
    }

}
