/*
 * Shows an HTML page passed in through intent extras, under a toolbar titled from another extra.
 * start puts the title and content strings into the intent, and initView reads them back lazily
 * and loads the content into the WebView. A nested chrome client closes any custom view as soon as
 * it is asked to show one.
 */
package com.sylezo.user.ui.common

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_agreement.*

class WebActivity : BaseActivity() {
    private val pageTitle by lazy { intent.getStringExtra("title") }
    private val content by lazy { intent.getStringExtra("content") }
    override fun initView() {
        setToolbar(pageTitle)
        webView.webChromeClient = ExplorerWebViewChromeClient()
        webView.requestFocus(View.FOCUS_DOWN)
        // With no base URL, relative links and images in the content have nothing to resolve
        // against. The replace adds a max-width style to each opening img tag, so <img src=a>
        // becomes <img style="max-width:100%;height:auto" src=a> and images shrink to the view
        // width.
        webView.loadDataWithBaseURL(
            null,
            content.replace("<img", "<img style=\"max-width:100%;height:auto\""),
            "text/html",
            "utf-8",
            null
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_agreement
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    class ExplorerWebViewChromeClient : WebChromeClient() {

        //进度条显示变化
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // Dismiss the custom view right away instead of showing it
            callback.onCustomViewHidden()
        }

        override fun onHideCustomView() {
        }
    }

    companion object {
        /**
         * These extra keys must match the ones read lazily by pageTitle and content.
         */
        fun start(context: Context, title: String, content: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            context.startActivity(intent)
        }
    }
}
