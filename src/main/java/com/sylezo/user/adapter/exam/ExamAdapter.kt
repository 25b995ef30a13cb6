/*
 * Renders each exam question as a list row and writes the user's answer back into the bound
 * ExamBean, so answers survive scrolling and view recycling. convert hides the answer sections,
 * fills the shared header (type, score, title, voice button, image), then picks a renderer by
 * subject_type that reveals one section. Choice and sort renderers get the option views from
 * getOptions, repaint selections from choosePositionList and install click listeners that change
 * that list. The text renderer keeps item.input in step with the EditText through a watcher stored
 * in the view's tag.
 */
package com.sylezo.user.adapter.exam

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.ExamBean
import com.sylezo.user.loadRound
import com.sylezo.user.utils.MediaPlayerUtils

class ExamAdapter : BaseQuickAdapter<ExamBean, BaseViewHolder>(R.layout.item_exam) {
    /**
     * Created once per adapter, so every row's voice button goes through this same player object.
     */
    val mediaPlayerUtils = MediaPlayerUtils()

    /**
     * Resets all four option backgrounds; renderers call this before repainting from
     * choosePositionList, because a recycled holder may still show another question's selection.
     */
    fun clearOptions(holder: BaseViewHolder) {
        holder.itemView.findViewById<TextView>(R.id.tv_A).setBackgroundResource(R.drawable.bg_normal_options)
        holder.itemView.findViewById<TextView>(R.id.tv_B).setBackgroundResource(R.drawable.bg_normal_options)
        holder.itemView.findViewById<TextView>(R.id.tv_C).setBackgroundResource(R.drawable.bg_normal_options)
        holder.itemView.findViewById<TextView>(R.id.tv_D).setBackgroundResource(R.drawable.bg_normal_options)
    }

    /**
     * Hides every answer section so that only the one the subject_type branch reveals is shown;
     * without it a recycled row could show options and input together.
     */
    private fun clearView(holder: BaseViewHolder) {
        holder
            .setGone(R.id.linear_options, true)
            .setGone(R.id.linear_input, true)
            .setGone(R.id.linear_answer, true)
    }

    //输入框
    private fun input(holder: BaseViewHolder, item: ExamBean) {
        holder.setVisible(R.id.linear_input, true)
        // 删除上一次监听器
        holder.itemView.findViewById<EditText>(R.id.et_content).let {
            // The tag holds the watcher added on an earlier bind of this EditText; removing it
            // first stops the setText below, and later typing, from writing into a previous row's
            // ExamBean.
            if (it.tag is TextWatcher) {
                holder.itemView.findViewById<EditText>(R.id.et_content)
                    .removeTextChangedListener(it.tag as TextWatcher)
            }
        }
        // 设置数据
        holder.itemView.findViewById<EditText>(R.id.et_content).setText(
            item.input
        )
        // 添加输入框文本改变的监听
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Saves the text into the item so setText restores it when the row is bound again; a
            // cleared field stores "".
            override fun afterTextChanged(editable: Editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    item.input = ""
                } else {
                    item.input = editable.toString()
                }
            }
        }
        // 添加监听
        holder.itemView.findViewById<EditText>(R.id.et_content).addTextChangedListener(watcher)
        // 将监听传入editText
        holder.itemView.findViewById<EditText>(R.id.et_content).tag = watcher
    }

    //单选
    private fun singleChoice(holder: BaseViewHolder, item: ExamBean) {
        val options = getOptions(holder, item)
        clearOptions(holder)
        // Repaints saved choices; every stored index must be 0 to 3, or options[it] throws.
        item.choosePositionList.forEach {
            options[it].setBackgroundResource(R.drawable.bg_sel_options)
        }
        options.forEachIndexed { index, view ->
            view.setOnClickListener {
                // Clearing all backgrounds and the list keeps at most one index, e.g. tapping B
                // then D leaves [3].
                clearOptions(holder)
                view.setBackgroundResource(R.drawable.bg_sel_options)
                item.choosePositionList.clear()
                item.choosePositionList.add(index)
            }
        }
    }

    //多选
    private fun multipleChoice(holder: BaseViewHolder, item: ExamBean) {
        val options = getOptions(holder, item)
        clearOptions(holder)
        item.choosePositionList.forEach {
            options[it].setBackgroundResource(R.drawable.bg_sel_options)
        }
        options.forEachIndexed { index, view ->
            view.setOnClickListener {
                // Toggles the tapped index; remove takes the value, not a position, so with [2, 0]
                // tapping A leaves [2].
                if (item.choosePositionList.contains(index)) {
                    view.setBackgroundResource(R.drawable.bg_normal_options)
                    item.choosePositionList.remove(index)
                } else {
                    view.setBackgroundResource(R.drawable.bg_sel_options)
                    item.choosePositionList.add(index)
                }
            }
        }
    }

    //排序
    private fun sort(holder: BaseViewHolder, item: ExamBean) {
        // Sort shows the options plus an answer line; here choosePositionList records the order of
        // taps.
        holder.setVisible(R.id.linear_answer, true)
        val optionsListView = getOptions(holder, item)
        clearOptions(holder)
        //更新选项
        item.choosePositionList.forEach {
            optionsListView[it].setBackgroundResource(R.drawable.bg_sel_options)
        }
        //更新答案
        holder.itemView.findViewById<TextView>(R.id.tv_sort).text =
            getSortData(item.choosePositionList)

        optionsListView.forEachIndexed { index, view ->
            view.setOnClickListener {
                view.setBackgroundResource(R.drawable.bg_sel_options)
                // Each option is added only once; tapping A, C, B gives [0, 2, 1] and tv_sort
                // shows "A C B ".
                if (!item.choosePositionList.contains(index)) {
                    item.choosePositionList.add(index)
                    holder.itemView.findViewById<TextView>(R.id.tv_sort).text =
                        getSortData(item.choosePositionList)
                }
            }
        }
        // Undoes the last tap: drops the last index, repaints and refreshes the answer line. On an
        // empty list removeAt(-1) throws and the catch leaves everything as it was.
        holder.itemView.findViewById<ImageView>(R.id.img_del).setOnClickListener {
            try {
                item.choosePositionList.removeAt(item.choosePositionList.size - 1)
                clearOptions(holder)
                item.choosePositionList.forEach {
                    optionsListView[it].setBackgroundResource(R.drawable.bg_sel_options)
                }
                holder.itemView.findViewById<TextView>(R.id.tv_sort).text =
                    getSortData(item.choosePositionList)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 获取选项tv控件
     */
    private fun getOptions(holder: BaseViewHolder, item: ExamBean): ArrayList<TextView> {
        // Every choice and sort renderer passes through here, which is what makes linear_options
        // visible.
        holder.setVisible(R.id.linear_options, true)
        val viewList = arrayListOf<TextView>(
            holder.itemView.findViewById(R.id.tv_A),
            holder.itemView.findViewById(R.id.tv_B),
            holder.itemView.findViewById(R.id.tv_C),
            holder.itemView.findViewById(R.id.tv_D),
        )
        // Hides all four first, then reveals one per entry in item.options; with three options
        // only A to C appear, each as "option、option_txt", and entries past the fourth are
        // ignored.
        viewList.forEach {
            it.visibility = View.GONE
        }
        //设置选项文字，只显示已有的选项
        viewList.forEachIndexed { index, view ->
            if (index < item.options.size) {
                view.visibility = View.VISIBLE
                view.text =
                    String.format("%s、%s", item.options[index].option, item.options[index].option_txt)
            }
        }
        return viewList
    }

    /**
     * 排序答案
     */
    fun getSortData(list: ArrayList<Int>): String {
        // Appends each letter with a trailing space, e.g. [1, 3] gives "B D "; an empty list gives
        // "".
        var sortText: String = ""
        list.forEach {
            sortText += "${num2Letter(it)} "
        }
        return sortText
    }

    /**
     * Called by BaseQuickAdapter on every bind, including recycled holders, so everything is reset
     * and all listeners are set again.
     */
    override fun convert(holder: BaseViewHolder, item: ExamBean) {
        clearView(holder)
        holder
            .setText(R.id.tv_type, item.subject_type_txt)
            .setText(R.id.tv_subjectScore, "${item.fraction}分")
            .setText(com.sylezo.user.core.R.id.tv_title, item.title)
            .setVisible(R.id.img_voice, !TextUtils.isEmpty(item.voice_file))
        // Set again on each bind so the button plays the voice_file of the item now in this row.
        holder.itemView.findViewById<ImageView>(R.id.img_voice).setOnClickListener {
            mediaPlayerUtils.playVoice(
                item.voice_file,
                holder.itemView.findViewById(R.id.img_voice),
                2
            )
        }
        //图片，为空则隐藏
        if (TextUtils.isEmpty(item.images)) {
            // No image URL hides the picture; otherwise it is shown and loaded with rounded
            // corners.
            holder.setGone(R.id.img_pic, true)
        } else {
            holder.setGone(R.id.img_pic, false)
            holder.itemView.findViewById<ImageView>(R.id.img_pic).loadRound(item.images)
        }

        //渲染题型
        when (item.subject_type) {
            // Types 1 and 4 both render as single choice; an unlisted type leaves all answer
            // sections hidden by clearView.
            1 -> {
                singleChoice(holder, item)
            }
            2 -> {
                multipleChoice(holder, item)
            }
            3 -> {
                sort(holder, item)
            }
            4 -> {
                singleChoice(holder, item)
            }
            5 -> {
                input(holder, item)
            }
            else -> {}
        }
    }

    //字母转数字
    private fun letter2Num(letter: String?): Int {
        // Maps "A" to "D" onto 0 to 3; any other string, null included, gives -1.
        return when (letter) {
            "A" -> 0
            "B" -> 1
            "C" -> 2
            "D" -> 3
            else -> -1
        }
    }

    //数字转字母
    private fun num2Letter(num: Int): String {
        // Inverse of letter2Num for 0 to 3; any other number also yields "A".
        return when (num) {
            0 -> "A"
            1 -> "B"
            2 -> "C"
            3 -> "D"
            else -> "A"
        }
    }
}
