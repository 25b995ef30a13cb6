/*
 * Shows every word of one lesson as a vertical list with spacing added between items. start passes
 * the lesson id in the intent, loadData fetches that lesson's words through BookApi, and the base
 * list activity decides when loadData runs and with which refresh flag. openloadMore is set to
 * false for this screen.
 */
package com.sylezo.user.ui.home.study

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.study.StudyAllWordAdapter
import com.sylezo.user.api.BookApi
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.WordBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet

class StudyAllWordActivity : BaseListActivity() {

    companion object {
        /**
         * Writes the lesson id under the key "id", the same key lesson_id reads it back from, so
         * the two keys must stay identical.
         */
        fun start(context: Context, id: Int) {
            val intent = Intent(context, StudyAllWordActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override var openloadMore = false

    /**
     * Read once, on first use. It falls back to 1 when the extra is missing, so a launch that
     * skips start loads lesson 1's words.
     */
    private val lesson_id by lazy { intent.getIntExtra("id",1) }
    override val mAdapter = StudyAllWordAdapter()
    private val footer by lazy { View.inflate(activity, R.layout.footer_study_all_word,null) }
    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("背单词")
        set12ItemDecoration()

    }

    override fun loadData(refresh: Boolean) {
        launchNet(this,RetrofitClient.getInstance().create(BookApi::class.java).getBookWordAsync(lesson_id)
            ,object : NetCallBack<Page<WordBean>>() {
            override fun onSuccess(result: Page<WordBean>) {
                // Clearing on refresh makes a pull-to-refresh replace the rows instead of
                // appending a second copy. A non-refresh load keeps the existing rows and adds the
                // new page's data after them.
                if (refresh)mAdapter.data.clear()
                mAdapter.addData(result.data)
                loadFinished(1)
            }
        },scope)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }
}
