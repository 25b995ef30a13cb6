/*
 * End-of-round screen with two buttons, whose text and actions depend on the type extra. The
 * answer button starts another AnswerActivity round for id. With type 2 the buttons read "keep it
 * up, do another set" and "view answer report", and the second button opens the report for
 * record_id. Both buttons close this screen after acting.
 */
package com.sylezo.user.ui.home.study

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity

class StudyFinishActivity : BaseActivity() {

    companion object {
        /**
         * record_id defaults to -1, which is also the fallback used when reading it, so callers
         * that omit it leave no report id.
         */
        fun start(context: Context, type: Int, id: Int,record_id :Int = -1) {
            val intent = Intent(context, StudyFinishActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            intent.putExtra("record_id",record_id)
            context.startActivity(intent)
        }
    }

    private val type by lazy { intent.getIntExtra("type", 1) }
    private val id by lazy { intent.getIntExtra("id", 1) }
    private val record_id by lazy { intent.getIntExtra("record_id",-1) }
    override fun initView() {
        setToolbar("")
        if (type == 2) {
            findViewById<TextView>(R.id.tv_answer).text = "再接再厉，再来一组"
            findViewById<TextView>(R.id.tv_finish).text = "查看答题报告"
        }
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_answer).setOnClickListener {
            AnswerActivity.start(activity, id)
            // Finishing after starting the next round keeps this screen off the back stack.
            finish()
        }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            // Only type 2 opens the report. For any other type this button just closes the screen.
            if (type == 2) {
                //查看报告
                AnswerReportActivity.start(activity,record_id)
            }
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study_finish
    }
}
