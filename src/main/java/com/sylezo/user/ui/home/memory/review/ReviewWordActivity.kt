/*
 * Entry screen for word review. It shows the word count passed in through start() and routes to
 * the other review screens: review history from the toolbar button, ReviewLookWordActivity without
 * extras, MemoryWordActivity in mode 2, and ChooseReviewTimeActivity.
 */
package com.sylezo.user.ui.home.memory.review

import android.content.Context
import android.content.Intent

import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.ui.home.memory.MemoryWordActivity
import kotlinx.android.synthetic.main.activity_review_word.*

import org.jetbrains.anko.startActivity

class ReviewWordActivity : BaseActivity() {

    /**
     * Read from the extra that start() always puts.
     */
    private val word_num: String by lazy {
        intent.getStringExtra("word_num")
    }

    override fun initView() {
        setToolbar("单词复习")
        tv_word_num.text = word_num
        toolbarRight.text = "复习记录"
        toolbarRight.setOnClickListener {
            startActivity<ReviewHistoryActivity>()
        }
    }

    override fun setListener() {
        tv_look_word.setOnClickListener {
            // Started without extras, so ReviewLookWordActivity falls back to type 1 and shows its
            // three tabs.
            startActivity<ReviewLookWordActivity>()
        }
        tv_review.setOnClickListener {
            MemoryWordActivity.start(activity, 2)
        }
        tv_review2.setOnClickListener {
            startActivity<ChooseReviewTimeActivity>()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_review_word
    }


    companion object {

        fun start(context: Context,word_num:String) {
            val intent = Intent(context, ReviewWordActivity::class.java)
            intent.putExtra("word_num",word_num)
            context.startActivity(intent)
        }
    }
}
