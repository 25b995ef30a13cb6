/*
 * Shows one exam question per row with up to four options, and a play button instead of the text
 * for listening questions. Tapping an option highlights it, records its letter in optionsList
 * under the row's position, stores its index in the item's choosePositionList and calls
 * AnswerCallback.next. On each bind the highlight is rebuilt from choosePositionList, so a
 * recycled row shows the choice of the question it now holds.
 */
package com.sylezo.user.adapter.study

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ExamBean
import com.sylezo.user.utils.MediaPlayerUtils

class AnswerAdapter : BaseQuickAdapter<ExamBean, BaseViewHolder>(R.layout.item_answer) {

    /**
     * One player serves every row's listening button.
     */
    val mediaPlayerUtils = MediaPlayerUtils()

    /**
     * Stays null until setAnswerCallback is called; with no callback a selection is still recorded
     * but nothing else is told.
     */
    private var answerCallback: AnswerCallback? = null

    fun setAnswerCallback(callback: AnswerCallback) {
        answerCallback = callback
    }

    /**
     * Implementers decide what next does; it is called after every option tap, including a tap on
     * the option already chosen.
     */
    abstract class AnswerCallback {
        abstract fun next()
    }


    // 每个条目位置对应所选的选项
    val optionsList = mutableMapOf<Int, String>()



    // 清除所有选项的选中状态
    private fun clearOptions(holder: BaseViewHolder) {
        holder.itemView.findViewById<LinearLayout>(R.id.ll_options1).setBackgroundResource(R.drawable.bg_normal_options)
        holder.itemView.findViewById<LinearLayout>(R.id.ll_options2).setBackgroundResource(R.drawable.bg_normal_options)
        holder.itemView.findViewById<LinearLayout>(R.id.ll_options3).setBackgroundResource(R.drawable.bg_normal_options)
        holder.itemView.findViewById<LinearLayout>(R.id.ll_options4).setBackgroundResource(R.drawable.bg_normal_options)
    }


    // 选择指定的选项
    private fun select(
        holder: BaseViewHolder,
        options: String,
        layout: LinearLayout
    ) {
        // 清除所有选项的选中状态

        clearOptions(holder)


        // 设置选择项为选中状态
        layout.setBackgroundResource(R.drawable.bg_sel_options)

        // 记录选择的选项
        optionsList[holder.adapterPosition] = options
        // Runs after the choice is stored in optionsList, so the callback can read the new answer.
        answerCallback?.next()
    }


    override fun convert(holder: BaseViewHolder, item: ExamBean) {
        // Registers the four option layouts as child-click ids with the adapter on every bind.
        addChildClickViewIds(
            R.id.ll_options1,
            R.id.ll_options2,
            R.id.ll_options3,
            R.id.ll_options4
        )

        // 设置问题标题，听力题只显示播放按钮
        holder.setVisible(R.id.img_voice,item.tixing == 3)
        // For tixing 3 the title is not shown as text but passed to playVoice as the audio source.
        holder.setText(R.id.tv_desc,if (item.tixing == 3) "" else item.title)
        if (item.tixing == 3) {
            // This listener is only set for listening questions.
            holder.itemView.findViewById<ImageView>(R.id.img_voice).setOnClickListener {
                mediaPlayerUtils.playVoice(
                    item.title,
                    holder.itemView.findViewById<ImageView>(R.id.img_voice),
                    1
                )
            }
        }


        // 将四个选项放入列表中，并获取每个视图的子视图
        val contentList = arrayListOf(
            holder.itemView.findViewById<TextView>(R.id.tv_A),
            holder.itemView.findViewById<TextView>(R.id.tv_B),
            holder.itemView.findViewById<TextView>(R.id.tv_C),
            holder.itemView.findViewById<TextView>(R.id.tv_D)
        )
        // Index i in this list and in contentList refer to the same option, so item.options must
        // have at most four entries.
        val optionsListView = arrayListOf(
            holder.itemView.findViewById<LinearLayout>(R.id.ll_options1),
            holder.itemView.findViewById<LinearLayout>(R.id.ll_options2),
            holder.itemView.findViewById<LinearLayout>(R.id.ll_options3),
            holder.itemView.findViewById<LinearLayout>(R.id.ll_options4)
        )

        // Only the question's own options show, so a recycled row keeps none of another question's.
        optionsListView.forEachIndexed { index, layout -> layout.visibility = if (index < item.options.size) View.VISIBLE else View.GONE }
        // 为每个选项视图设置数据和点击事件
        item.options.forEachIndexed { index, options ->
            contentList[index].text = String.format("%s、%s",options.option,options.option_txt)
            // Each option's letter and text are shown as e.g. "A、apple" for option "A" and
            // option_txt "apple".
            optionsListView[index].setOnClickListener {
                // 调用选择方法，传递条目、选项和对应的选项布局
                select(holder,options.option, optionsListView[index])
                // Clearing first keeps at most one chosen index per question, so an earlier choice
                // is replaced.
                item.choosePositionList.clear()
                item.choosePositionList.add(index)
            }
        }
        // 先重置所有选项，再恢复已选择的选项
        clearOptions(holder)
        // Every stored index is highlighted again after clearOptions has reset all four
        // backgrounds.
        item.choosePositionList.forEach {
            optionsListView[it].setBackgroundResource(R.drawable.bg_sel_options)
        }
    }

}
