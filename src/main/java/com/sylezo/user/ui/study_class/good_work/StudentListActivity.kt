/*
 * Shows a student list that the caller passes in, with no network request. start puts id, type and
 * the list into the intent. loadData runs on every resume and fills the adapter from that list.
 * Tapping a row opens that student's exam report by record_id.
 */
package com.sylezo.user.ui.study_class.good_work

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager

import com.sylezo.user.adapter.study_class.StudentListAdapter
import com.sylezo.user.bean.StudentBean
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.ui.exam.report.ExamReportActivity

class StudentListActivity : BaseListActivity() {
    companion object {
        /**
         * ArrayList is Serializable, so the list travels as a Serializable extra. If not given, it
         * is an empty list and type is 0.
         */
        fun start(context: Context, id: Int, type: Int = 0, student_list: ArrayList<StudentBean> = arrayListOf()) {
            val intent = Intent(context, StudentListActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("type", type)
            intent.putExtra("student_list", student_list)
            context.startActivity(intent)
        }
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("学生列表")
        set12ItemDecoration()
    }

    override fun loadData(refresh: Boolean) {
        // With a missing or empty list, the adapter stays as it is and loadFinished is never
        // called.
        if (student_list?.isNotEmpty() == true) {
            // It clears whatever refresh is, so repeated resumes don't duplicate the rows.
            mAdapter.data.clear()
            mAdapter.addData(student_list!!)
            gone(llFooter)
            loadFinished(1)
        }
    }

    override fun onResume() {
        super.onResume()
        loadData(true)
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            ExamReportActivity.start(
                activity,
                mAdapter.data[position].record_id,
                20
            )
        }
    }

    private val id by lazy { intent.getIntExtra("id", 0) }
    private val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * The nullable cast gives null for a missing extra instead of throwing.
     */
    private val student_list by lazy { intent.getSerializableExtra("student_list") as ArrayList<StudentBean>? }
    override val mAdapter: StudentListAdapter = StudentListAdapter()

    /**
     * One column makes the grid lay out like a vertical list.
     */
    override fun layoutManager(): GridLayoutManager = GridLayoutManager(activity, 1)
}
