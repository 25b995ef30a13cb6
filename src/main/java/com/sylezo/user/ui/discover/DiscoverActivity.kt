/*
 * Lists practice categories for one exercise type and shows the user's current book. The type
 * comes from the intent extra set by start and defaults to 1. It picks the toolbar title, the
 * category endpoint and whether the book chooser shows, and it is also passed to the adapter and
 * to the practice records screen. Every onResume fetches the categories into mAdapter again and
 * reloads the user info, so coming back from BookActivity or any other screen refreshes both.
 */
package com.sylezo.user.ui.discover

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.discover.ListeningAdapter
import com.sylezo.user.api.DiscoverApi
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.DiscoverBean
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.ui.book.BookActivity
import kotlinx.android.synthetic.main.activity_listening.*

class DiscoverActivity : BaseActivity() {
    private val type by lazy { intent.getIntExtra("type", 1) }
    private val api by lazy { RetrofitClient.getInstance().create(DiscoverApi::class.java) }
    private fun getData() {
        // The when runs the matching API call first and passes its result to launchNet. Any type
        // other than the three named constants falls through to the word practice categories.
        launchNet(this, when (type) {
            AppConfig.EXAM_ZXLX -> {
                api.specialCategoryAsync()
            }
            AppConfig.EXAM_TBLX -> {
                api.tongbuCategoryAsync()
            }
            AppConfig.EXAM_TLLX -> {
                api.tingliCategoryAsync()
            }
            else -> {
                api.wordLXCategoryAsync()
            }
        }, object : NetCallBack<List<DiscoverBean>>() {
            // Shows the empty state before the base error handling runs.
            override fun onError(e: RequestException) {
                showEmpty()
                super.onError(e)
            }

            override fun onSuccess(result: List<DiscoverBean>) {
                // Clearing before adding replaces the list, so repeated resumes do not stack
                // duplicate categories.
                mAdapter.data.clear()
                mAdapter.addData(result)
                showSuccess()
            }

        },scope)
    }


    private val mAdapter = ListeningAdapter()
    private fun getUserInfo() {
        launchNet(this, RetrofitClient.getInstance().create(UserApi::class.java).getUserInfoAsync(),
            object : NetCallBack<UserBean>() {
                override fun onSuccess(result: UserBean) {
                    // Stores the user in the shared AppConfig.USER so other code can read it, then
                    // shows the learning book name.
                    AppConfig.USER = result
                    tv_book.text = result.learning_book_name
                }
            }, scope)
    }

    override fun initView() {
        setToolbar(
            when (type) {
                AppConfig.EXAM_ZXLX -> "专项练习"
                AppConfig.EXAM_TBLX -> "同步练习"
                AppConfig.EXAM_TLLX -> "听力练习"
                else -> "单词练习"
            }
        )
        registerLoadingLoadsir(recyclerView)
        // The book chooser is shown only for these three types. Its click listener, set in
        // setListener, opens BookActivity.
        if (type == AppConfig.EXAM_KHLX || type == AppConfig.EXAM_DCLX || type == AppConfig.EXAM_TBLX) {
            visible(choose_book)
        }
        mAdapter.type = type
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        toolbarRight.text = "练习记录"
        toolbarRight.setOnClickListener { PracticeRecordsActivity.start(activity, type) }
    }

    override fun onResume() {
        super.onResume()
        getData()
        getUserInfo()
    }

    override fun setListener() {
        choose_book.setOnClickListener { BookActivity.start(activity) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_listening
    }

    companion object {
        fun start(context: Context, type: Int) {
            val intent = Intent(context, DiscoverActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
