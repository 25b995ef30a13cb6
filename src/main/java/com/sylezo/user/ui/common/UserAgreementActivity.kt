/*
 * Shows either a web page or a raw HTML string in a WebView, with the toolbar titled from the
 * extras. A url starting with "http" is loaded as a page after AppConfig.BASE_URL is swapped for
 * Initial.BASE_URL. Anything else is rendered as HTML, with each image tag given a width limit.
 * The attached chrome client declines full-screen custom views.
 */
package com.sylezo.user.ui.common

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.sylezo.user.AppConfig
import com.sylezo.user.R
import com.sylezo.user.core.Initial
import com.sylezo.user.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_agreement.*

/**
 * 展示WEBView界面
 */
class UserAgreementActivity : BaseActivity() {

    companion object {
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, UserAgreementActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    private val title by lazy {
        intent.getStringExtra("title")
    }

    private val url by lazy {
        intent.getStringExtra("url")
    }

    override fun initView() {
        setToolbar(title,true)

        webView.webChromeClient = ExplorerWebViewChromeClient()
        // Gives the WebView focus so that page input can receive keys.
        webView.requestFocus(View.FOCUS_DOWN)

        // The url extra carries either a link or raw HTML. Anything starting with "http",
        // including https, is loaded as a page; the API's own pages from where Initial points.
        if(url.startsWith("http")){
            webView.loadUrl(this.url.replace(AppConfig.BASE_URL, Initial.BASE_URL))
        }
        else{
            // With a null base URL, relative links in the HTML have nothing to resolve against.
            // The replacement turns `<img src=a>` into `<img style="max-width:100%;height:auto"
            // src=a>`, so images shrink to the screen width and keep their aspect ratio.
            webView.loadDataWithBaseURL(null,  url.replace("<img","<img style=\"max-width:100%;height:auto\""),"text/html", "utf-8", null)
        }

    }


    class ExplorerWebViewChromeClient : WebChromeClient() {

        /**
         * 接收加载进度变化
         *
         * @param view        WebView
         * @param newProgress 加载进度
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        /**
         * 接收当前WebView标题
         *
         * @param view WebView
         * @param title 字符串
         */
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }


        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
            // Calling back at once tells the WebView the custom view is already gone, so
            // full-screen content such as video never replaces the page.
            callback.onCustomViewHidden()
        }

        /**
         * Nothing to undo here, because onShowCustomView never shows a view.
         */
        override fun onHideCustomView() {

        }

    }

    override fun getLayoutId() = R.layout.activity_user_agreement

    override fun hasToolbar() = true

}
