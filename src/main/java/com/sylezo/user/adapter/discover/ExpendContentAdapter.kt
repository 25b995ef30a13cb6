package com.sylezo.user.adapter.discover

import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.DiscoverBean
import com.sylezo.user.ui.exam.ExamActivity

/**
 * 练习分类的子项; type is the practice type of the screen (AppConfig.EXAM_*), handed to the paper.
 */
class ExpendContentAdapter(private val type: Int) :
    BaseQuickAdapter<DiscoverBean.Child, BaseViewHolder>(R.layout.item_expend_content) {

    init {
        setOnItemClickListener { _, _, position ->
            val child = data[position]
            ExamActivity.start(context, child.id, type)
        }
    }

    override fun convert(holder: BaseViewHolder, item: DiscoverBean.Child) {
        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_progress, String.format("%d/%d", item.my_num, item.total))
            .setText(R.id.tv_rate, item.correct_rate + "%")
        // ListeningAdapter marks the first unanswered child with is_answer 3: it is the one to do next.
        holder.getView<TextView>(R.id.tv_title).setTextColor(
            if (item.is_answer == 3) ColorUtils.getColor(R.color.colorMain) else ColorUtils.getColor(R.color.black)
        )
    }
}
