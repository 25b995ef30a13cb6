/*
 * Shows the answer sheet of an exam record as a list: the questions passed in the arguments are
 * folded into one row per standalone question or per shared subject, and tapping a row reopens
 * that question in ExamActivity in parse mode for VIP users, or shows the VIP dialog otherwise.
 * Instances should come from getInstance, because type, record_id and data are all read lazily
 * from the arguments bundle that it fills.
 */
package com.sylezo.user.ui.exam.report

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.R
import com.sylezo.user.adapter.exam.SheetAdapter
import com.sylezo.user.bean.ExamBean
import com.sylezo.user.bean.SheetBean
import com.sylezo.user.core.base.BaseFragment
import com.sylezo.user.ui.exam.ExamActivity
import com.sylezo.user.utils.BaseUtils
import kotlinx.android.synthetic.main.fragment_sheet.*

class SheetFragment : BaseFragment() {

    companion object {
        fun getInstance(
            type: Int,
            record_id: Int,
            data: ArrayList<ExamBean>
        ) =
            SheetFragment().apply {
                arguments = bundleOf("type" to type, "record_id" to record_id, "data" to data)
            }
    }

    // Falls back to -1 only when there is no arguments bundle at all; a bundle without the key
    // gives 0.
    private val type: Int by lazy { arguments?.getInt("type") ?: -1 }

    private val record_id: Int by lazy { arguments?.getInt("record_id") ?: -1 }

    private val data by lazy { arguments?.getSerializable("data") as ArrayList<ExamBean> }

    private val mAdapter = SheetAdapter()

    override fun getLayoutId() = R.layout.fragment_sheet

    override fun initView() {

        LogUtils.e("type：${type}")

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter

        // Questions of the same subject are merged into one row, summing score, correct count and question count
        val list = arrayListOf<SheetBean>()
        data.forEach { bean ->
            if (bean.is_subject == 0) {
                list.add(
                    SheetBean(
                        id = bean.id,
                        title = bean.title,
                        is_correct = bean.is_correct,
                        fraction = if (bean.is_correct == 1) bean.fraction.toInt() else 0,
                        num = 1
                    )
                )
            } else {
                // A subject question is matched against existing rows by comparing each row title
                // with subject_ask, searching from the end of the list.
                val index = list.indexOfLast {
                    it.title == bean.subject_ask
                }
                if (index == -1) {
                    list.add(
                        SheetBean(
                            id = bean.id,
                            title = bean.subject_ask,
                            is_correct = bean.is_correct,
                            fraction = if (bean.is_correct == 1) bean.fraction.toInt() else 0,
                            num = 1
                        )
                    )
                } else {
                    // Example: three questions of one subject worth 2, 3 and 5 with is_correct 1,
                    // 0, 1 end as one row with fraction 7, is_correct 2 and num 3, keeping the id
                    // of the first of them.
                    if (bean.is_correct == 1) {
                        list[index].fraction += bean.fraction.toInt()
                    }
                    list[index].is_correct += bean.is_correct
                    list[index].num += 1

                }
            }
        }

        list.forEach {
            LogUtils.e(it.toString())
        }

        mAdapter.addData(list)

    }


    override fun setListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            if (AppConfig.USER!!.is_vip == 1) {
                // The row id is that of the question that created the row, so a merged subject row
                // opens its first question.
                ExamActivity.start(
                    this.mContext,
                    mAdapter.data[position].id,
                    type,
                    parse = true,
                    record_id = record_id
                )
            } else {
                BaseUtils.showVipDialog(mContext)
            }
        }
    }
}
