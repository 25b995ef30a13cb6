/*
 * Shows the detail page of one activity, taking its title and id from the launching intent. The
 * detail is fetched by id, its HTML content is rendered in a WebView, and the sign-up button is
 * shown or hidden from the response before it leads to SignUpActivity with the same id.
 */
package com.sylezo.user.ui.home.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.ActivitiesApi
import com.sylezo.user.bean.ActivitieBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_activitie_detail.*

class ActivitieDetailActivity : BaseActivity() {

    companion object {
        fun start(context: Context, title: String, id: Int) {
            val intent = Intent(context, ActivitieDetailActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    private val titleText by lazy {
        // Throws if the activity was started without a title extra, so it should be opened through
        // start.
        intent.getStringExtra("title")!!
    }

    private val id by lazy {
        intent.getIntExtra("id", 1)
    }

    override fun getLayoutId() = R.layout.activity_activitie_detail

    override fun hasToolbar() = true

    override fun initData() {
        launchNet(
            this,
            RetrofitClient.getInstance().create(ActivitiesApi::class.java).activityDetailAsync(id),
            object : NetCallBack<ActivitieBean>(false) {
                override fun onSuccess(result: ActivitieBean) {
                    // The sign-up button is hidden when status is 2 or is_canyue is 1, and shown
                    // in every other case.
                    if (result.status == 2 || result.is_canyue == 1) {
                        gone(tv_commit)
                    } else {
                        visible(tv_commit)
                    }
                    // Every <img tag gets an inline style so images shrink to the page width and
                    // keep their aspect ratio; the HTML is loaded with no base URL and no history
                    // URL.
                    webView.loadDataWithBaseURL(
                        null,
                        result.content.replace("<img", "<img style=\"max-width:100%;height:auto\""),
                        "text/html",
                        "utf-8",
                        null
                    )
                }
            }, scope
        )
    }

    override fun initView() {
        setToolbar(titleText, true)
        webView.webChromeClient = ExplorerWebViewChromeClient()
        webView.requestFocus(View.FOCUS_DOWN)
    }

    class ExplorerWebViewChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        /**
         * Reports at once that the custom view is hidden, so full-screen requests from the page
         * are dismissed rather than shown.
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            callback.onCustomViewHidden()
        }

        override fun onHideCustomView() {
        }

    }

    override fun setListener() {
        tv_commit.setOnClickListener {
            SignUpActivity.start(activity, id)
        }
    }
}
