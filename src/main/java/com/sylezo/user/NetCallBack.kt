/*
 * Base network callback: subclasses implement onSuccess, which onNext forwards each result to.
 * onComplete dismisses the optional loading dialog on the UI thread. onError handles
 * session-related codes and then shows the error message as a toast when toast is true.
 */
package com.sylezo.user

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog
import com.sylezo.user.core.Initial
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.BaseCallback
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.push.JPushUtil
import com.sylezo.user.ui.login.LoginByCodeActivity

import org.jetbrains.anko.startActivity

abstract class NetCallBack<T>(private val toast: Boolean = true, private val dialog: MiniLoadingDialog? = null) : BaseCallback<T>() {

    override fun onComplete() {
        uiThread {
            dialog?.dismiss()
        }
    }

    override fun onError(e: RequestException) {
        // Code 300 clears the token and login flag in both AppConfig and Initial, stops push and
        // opens the login screen. It then still falls through to the toast step below.
        if (e.code == 300) {
            ToastUtils.showShort("登录账号异常，请重新登录！")
            AppConfig.TOKEN = ""
            Initial.TOKEN = ""
            AppConfig.IS_LOGIN = false
            JPushUtil.stopPush(AppContext.context)
            ActivityUtils.startActivity(LoginByCodeActivity::class.java)
        }
        // Code -100 ends all handling, so no toast is shown.
        if (e.code == -100) {
            return
        }
        // Code 9 opens the login screen from the top activity without clearing the stored tokens.
        if (e.code == 9) {//登录异常
            ToastUtils.showShort("登录账号异常，请重新登录！")
            ActivityUtils.getTopActivity().startActivity<LoginByCodeActivity>()
        }
        if (toast) {//不提示list转换异常的错误信息
            // Messages containing this cast error text are never shown.
            if (!e.message.isNullOrEmpty() && ("java.lang.String cannot be cast to java.util.List") !in e.message.toString())
            ToastUtils.showShort(e.message)
        }
    }

    abstract fun onSuccess(result: T)

    override fun onNext(result: T) {
        onSuccess(result)
    }
}
