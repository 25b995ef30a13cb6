/*
 * Shows one exam question and records the user's answer straight into that question object.
 * getInstance stores the question in the arguments, and initView reads it back into initData.
 * initData resets the answer areas, fills the header, voice button and image grid, then hands off
 * to singleChoice, multipleChoice, sort or input according to subject_type. Click and text
 * listeners change the item's choosePositionList or input, so a selection is kept for as long as
 * the bean is. When is_parse is set, the option handlers are skipped and the correct answer,
 * analysis and knowledge are shown instead.
 */
package com.sylezo.user.ui.exam

import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.sylezo.user.R
import com.sylezo.user.bean.ExamBean2
import com.sylezo.user.adapter.exam.ExamPicAdapter
import com.sylezo.user.core.base.BaseFragment
import com.sylezo.user.core.widget.GridSpacingItemDecoration
import com.sylezo.user.utils.MediaPlayerUtils
import kotlinx.android.synthetic.main.item_exam.*

class ExamFragment : BaseFragment() {

    // Read lazily on first access, which is the initData call in initView. The fragment must be
    // built through getInstance, because a missing "data" entry makes this non-null cast throw.
    private val examBean: ExamBean2.Questions by lazy {
        arguments?.getSerializable("data") as ExamBean2.Questions
    }

    companion object {
        /**
         * bundleOf stores the question as a Serializable, which is why examBean reads it back with
         * getSerializable.
         */
        fun getInstance(data: ExamBean2.Questions): ExamFragment {
            val fragment = ExamFragment()
            fragment.arguments = bundleOf("data" to data)
            return fragment
        }
    }

    val mediaPlayerUtils = MediaPlayerUtils()
    private val imageAdapter = ExamPicAdapter()

    // Resets all ten option rows to the unselected background, including hidden ones, so handlers
    // can repaint the selection from scratch.
    fun clearOptions() {
        arrayListOf(
            ll_A, ll_B, ll_C, ll_D, ll_E, ll_F, ll_G, ll_H, ll_I, ll_J
        ).forEach {
            it.setBackgroundResource(R.drawable.bg_normal_options)
        }
    }

    private fun clearView() {
        gone(ll_options, et_content, ll_sort)
    }

    // Hides all ten rows, then shows row i and sets text i for each option i, so at most ten
    // options fit. It returns all ten rows, not just the visible ones, so an index in
    // choosePositionList can address its row directly.
    private fun getOptions(item: ExamBean2.Questions): ArrayList<LinearLayout> {
        visible(ll_options)
        var optionRows = arrayListOf(
            ll_A, ll_B, ll_C, ll_D, ll_E, ll_F, ll_G, ll_H, ll_I, ll_J
        )
        var optionTexts = arrayListOf(
            tv_A, tv_B, tv_C, tv_D, tv_E, tv_F, tv_G, tv_H, tv_I, tv_J
        )

        for (ll in optionRows) {
            ll.visibility = View.GONE
        }
        item.options.forEachIndexed { index, option ->
            optionRows[index].visibility = View.VISIBLE
            optionTexts[index].text = String.format(
                "%s",
                option.option_txt
            )
        }



        return optionRows;

    }

    // Turns stored row indices into letters in list order, with a trailing space. For example, [2,
    // 0, 1] gives "C A B ".
    fun getSortData(list: ArrayList<Int>): String {
        var sortText = ""
        list.forEach {
            sortText += num2Letter(it) + " "
        }
        return sortText;
    }

    private fun initData(item: ExamBean2.Questions) {
        clearView()
        // Questions with is_subject equal to 1 hide the top section.
        if (item.is_subject == 1) {
            gone(ll_top)
        } else {
            visible(ll_top)
        }

        tv_type.text = item.subject_type_txt
        tv_title.text = item.title
        tv_score.text = String.format("%s分", item.fraction)

        if (!TextUtils.isEmpty(item.voice_file)) {
            visible(img_voice)
        } else {
            gone(img_voice)
        }

        // The listener is attached even when the button is gone. It only fires when voice_file was
        // non-empty and the button is visible.
        img_voice.setOnClickListener {
            mediaPlayerUtils.playVoice(item.voice_file, img_voice, 2)
        }

        //图片
        if (item.images.isNullOrEmpty()) {
            gone(rvPic)
        } else {
            visible(rvPic)
            rvPic.layoutManager = GridLayoutManager(mContext, 4)
            rvPic.addItemDecoration(GridSpacingItemDecoration(4, 10, false))
            imageAdapter.setList(item.images)
            rvPic.adapter = imageAdapter
        }


        // Types 4, 5 and 6 share the text input. Any other value shows no answer area, because
        // clearView has already hidden all three.
        when (item.subject_type) {
            1 -> {
                singleChoice(item)

            }
            2 -> { //多选
                multipleChoice(item)
            }
            3 -> { //排序
                sort(item)
            }
            4 -> {  // 填空
                input(item)

            }
            5 -> { //主观
                input(item)

            }
            6 -> { //主观
                input(item)
            }
        }

        // In parse mode the user's answer turns red only when is_correct is 0. The icon shows the
        // tick only for is_correct 1 and the cross for every other value.
        if (item.is_parse) {
            visible(ll_my_answer, ll_parse)
            if (item.is_correct == 0) {
                tv_my_answer.setTextColor(ColorUtils.string2Int("#FF6B53"))
            }
            tv_my_answer.text = item.selected_answer
            img_dc.setImageResource(if (item.is_correct == 1) R.mipmap.ic_dui else R.mipmap.ic_cuo)
            tv_zqda.text = item.answer
            // "无" means "none" and is shown when there is no analysis.
            tv_analysis.text =
                if (TextUtils.isEmpty(item.analysis)) "无" else item.analysis;
            if (TextUtils.isEmpty(item.knowledge)) {
                gone(ll_knowledge)
            } else {
                visible(ll_knowledge)
                tv_knowledge.text = item.knowledge;
            }
        }
    }

    // Type 4 uses a hint asking for several answers separated by commas. Every other type gets a
    // generic prompt.
    private fun input(item: ExamBean2.Questions) {
        visible(et_content)

        if (item.subject_type == 4) {
            et_content.hint = "多个答案，使用逗号隔开"
        } else {
            et_content.hint = "请输入"
        }

        //题型5使用较小的常规标题样式，其余使用加粗大标题
        if (item.subject_type == 5) {
            tv_title.setTextColor(ColorUtils.string2Int("#454545"))
            tv_title.textSize = 14f
            tv_title.typeface = Typeface.DEFAULT
        } else {
            tv_title.setTextColor(ColorUtils.string2Int("#000000"))
            tv_title.textSize = 18f
            tv_title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        //解析的时候 禁止输入 防止键盘再次弹起
        if (item.is_parse) {
            et_content.clearFocus()
            et_content.isEnabled = false
        }


        // The previous watcher is kept in the view tag. Removing it before setText stops the
        // restored text from being written through an old watcher, and stops listeners from piling
        // up.
        if (et_content.tag is TextWatcher) {
            et_content.removeTextChangedListener(et_content.tag as TextWatcher)
        }

        // The saved answer is restored before the new watcher is attached, so restoring it does
        // not count as an edit.
        et_content.setText(item.input)

        var textWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Copies every edit into item.input, so the typed answer lives on the question bean,
            // not in the view.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())) {
                    item.input = ""
                } else {
                    item.input = s.toString()
                }
            }
        }
        et_content.addTextChangedListener(textWatcher)
        et_content.tag = textWatcher
    }

    // Each click toggles a row's index in choosePositionList. The list therefore holds the
    // selected rows in click order, and a second click on a row removes it.
    private fun multipleChoice(item: ExamBean2.Questions) {
        var optionsListView = getOptions(item)
        //如果是解析，不需要接下去的操作 ，因为item的点击事件会覆盖。
        if (item.is_parse) {
            return
        }

        clearOptions()

        // Repaints the selection already stored on the bean, for example after the view is
        // rebuilt.
        item.choosePositionList.forEach {
            optionsListView.get(it).setBackgroundResource(R.drawable.bg_sel_options)
        }

        optionsListView.forEachIndexed { index, ll ->
            ll.setOnClickListener {
                if (item.choosePositionList.contains(index)) {
                    ll.setBackgroundResource(R.drawable.bg_normal_options)
                    item.choosePositionList.remove(index)
                } else {
                    ll.setBackgroundResource(R.drawable.bg_sel_options)
                    item.choosePositionList.add(index)
                }

            }
        }
    }

    // Keeps choosePositionList to a single index. Each click clears all backgrounds and the list,
    // then selects only the clicked row.
    private fun singleChoice(item: ExamBean2.Questions) {
        var optionsListView = getOptions(item)
        //如果是解析，不需要接下去的操作 ，因为item的点击事件会覆盖。
        if (item.is_parse) {
            return
        }

        clearOptions()

        item.choosePositionList.forEach {
            optionsListView.get(it).setBackgroundResource(R.drawable.bg_sel_options)
        }

        optionsListView.forEachIndexed { index, ll ->
            ll.setOnClickListener {
                //干掉所有的item的背景为未选中
                clearOptions()
                //再把当前点击的item背景设置为选中
                ll.setBackgroundResource(R.drawable.bg_sel_options)
                item.choosePositionList.clear()
                item.choosePositionList.add(index)
            }
        }

    }

    // The order of choosePositionList is the answer order. A click appends a row only once, and
    // tv_sort shows the sequence as letters.
    private fun sort(item: ExamBean2.Questions) {
        visible(ll_sort)
        var optionsListView = getOptions(item)


        //如果是解析，不需要接下去的操作 ，因为item的点击事件会覆盖。
        if (item.is_parse) {
            return
        }

        clearOptions()
        item.choosePositionList.forEach { p ->
            optionsListView.get(p).setBackgroundResource(R.drawable.bg_sel_options)
        }

        tv_sort.text = getSortData(item.choosePositionList)

        optionsListView.forEachIndexed { index, ll ->

            ll.setOnClickListener {
                // The background is set even for a row already in the list. It is already
                // selected, so nothing visibly changes.
                ll.setBackgroundResource(R.drawable.bg_sel_options)
                if (!item.choosePositionList.contains(index)) {
                    item.choosePositionList.add(index)
                    tv_sort.text = getSortData(item.choosePositionList)
                }
            }
        }

        // Removes the most recently added row, then repaints the remaining selection and the
        // letter sequence.
        img_del.setOnClickListener {
            // On an empty list, removeAt(-1) throws, and the catch makes the delete button do
            // nothing.
            try {
                item.choosePositionList.removeAt(item.choosePositionList.size - 1)
                clearOptions()
                item.choosePositionList.forEach { p ->
                    optionsListView.get(p).setBackgroundResource(R.drawable.bg_sel_options)
                }
                tv_sort.text = getSortData(item.choosePositionList)
            } catch (e: Exception) {
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_exam
    }

    // Runs initData with the lazily loaded question once the base class has set up the layout.
    override fun initView() {
        super.initView()

        initData(examBean)
    }

    // Maps row indices 0 to 9 onto letters "A" to "J". Any other value falls back to "A".
    private fun num2Letter(num: Int): String {
        return when (num) {
            1 -> {
                "B"
            }
            0 -> {
                "A"
            }
            2 -> {
                "C"
            }
            3 -> {
                "D"
            }
            4 -> {
                "E"
            }
            5 -> {
                "F"
            }
            6 -> {
                "G"
            }
            7 -> {
                "H"
            }
            8 -> {
                "I"
            }
            9 -> {
                "J"
            }
            else -> "A"
        }
    }


}
