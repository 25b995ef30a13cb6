/*
 * Keeps the default progress and title handling and declines every request to show a custom view.
 */
package com.sylezo.user.widget

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

class ExplorerWebViewChromeClient : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        super.onReceivedTitle(view, title)
    }

    /**
     * The offered view is never attached; the WebView is told at once that it was hidden.
     */
    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        callback.onCustomViewHidden()
    }

    override fun onHideCustomView() {
    }
}
