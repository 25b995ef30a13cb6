/*
 * One tab of a lesson's study content, whose list and data source both depend on type: 1 is word
 * groups with a header, 2 is grammar videos, and other values are exam papers. getInstance packs
 * type, lesson_id and is_related into the arguments, and each is read lazily once. mAdapter is
 * picked from type, and loadData sends the request to the matching fetch. Each fetch casts
 * mAdapter back to the same adapter class, so type and adapter choice must stay in step. Load-more
 * is off, and a failed fetch shows the empty state.
 */
package com.sylezo.user.ui.home.study

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.study.AfterClassAdapter
import com.sylezo.user.adapter.study.GrammarAdapter
import com.sylezo.user.adapter.study.WordStudyAdapter
import com.sylezo.user.api.BookApi
import com.sylezo.user.bean.BookGroupBean
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListFragment
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.extension.setDrawableLeft

class StudyFragment : BaseListFragment() {
    companion object {
        fun getInstance(type: Int, lesson_id: Int, is_related: Int): StudyFragment {
            val fragment = StudyFragment()
            fragment.arguments =
                bundleOf("type2" to type, "lesson_id" to lesson_id, "is_related" to is_related)
            return fragment
        }
    }

    private val api by lazy { RetrofitClient.getInstance().create(BookApi::class.java) }
    /**
     * The key is "type2", matching getInstance. A missing key yields 1, while missing arguments
     * yield -1, which picks AfterClassAdapter but matches no branch in loadData.
     */
    private val type by lazy { arguments?.getInt("type2",1)?:-1 }
    private val lesson_id by lazy { arguments?.getInt("lesson_id",1) ?: 0 }
    private val is_related by lazy { arguments?.getInt("is_related",0) ?: 0 }
    private val headView by lazy { View.inflate(getActivity(), R.layout.head_study, null) }
    /**
     * Lazy, so the adapter is built once from type on first access and never swapped afterwards.
     */
    override val mAdapter: BaseQuickAdapter<*, BaseViewHolder> by lazy {
        when(type){
//            1单词 2语法 3试卷
            1->WordStudyAdapter()
            2->GrammarAdapter()
            else->AfterClassAdapter()
        }
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        LogUtils.e("type:$type")
        set12ItemDecoration()
        // Only the word tab adds the header. When is_related is 1, the related-words entry is
        // tinted in the main colour and its left icon is swapped to the blue one.
        if (type == 1) {
            mAdapter.addHeaderView(headView)
            if (is_related == 1) {
                headView.findViewById<TextView>(R.id.tv_glcy)
                    .setTextColor(ColorUtils.getColor(R.color.colorMain))
                headView.findViewById<TextView>(R.id.tv_glcy).setDrawableLeft(
                    mContext,
                    R.mipmap.ic_glcy_blue
                )
            }
        }
        // With load-more disabled, each fetch adds its whole result in one call and then reports
        // loadFinished(1).
        smartRefreshView.setEnableLoadMore(false)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(getActivity())
    }

    override fun loadData(refresh: Boolean) {

        // The list is cleared before the request, so a refresh that then fails ends on an empty
        // list, which each onError confirms by calling showEmpty.
        if (refresh) {
            mAdapter.data.clear()
        }

        // Any type other than 1, 2 or 3 starts no request at all.
        if (type == 1) {
            getWordData()
        } else if (type == 2) {
            getBookGrammar()
        } else if (type == 3) {
            getBookShijuan()
        }
    }

    private fun getBookGrammar() {
        launchNet(this,api.getBookGrammarAsync(lesson_id)
            ,object : NetCallBack<List<VideoBean>>(false) {
                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }

                // The cast holds only because type 2 built a GrammarAdapter. If the dispatch here
                // and the adapter choice diverged, this line would throw ClassCastException.
                override fun onSuccess(result: List<VideoBean>) {
                    (mAdapter as GrammarAdapter).addData(result)
                    loadFinished(1)
                }
            },scope)
    }

    /**
     * Fetches the exam papers for lesson_id, the type 3 path that casts to AfterClassAdapter.
     */
    private fun getBookShijuan() {
        launchNet(this, api.getBookShijuanAsync(lesson_id)
         ,object : NetCallBack<List<ExamPaperBean>>() {
                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }
                override fun onSuccess(result: List<ExamPaperBean>) {
                    (mAdapter as AfterClassAdapter).addData(result)
                    loadFinished(1)
                }
            }, scope)
    }

    /**
     * Fetches the lesson's word groups, the type 1 path whose adapter also carries headView.
     */
    private fun getWordData() {
        launchNet(this, api.getBookGroupAsync(lesson_id)
            ,object : NetCallBack<List<BookGroupBean>>() {
                override fun onError(e: RequestException) {
                    super.onError(e)
                    showEmpty()
                }

                override fun onSuccess(result: List<BookGroupBean>) {
                    (mAdapter as WordStudyAdapter).addData(result)
                    loadFinished(1)
                }
            },scope)

    }

    override fun setListener() {
        // These header listeners are attached for every type, which inflates headView even on tabs
        // that never add it. The related-words entry reacts only when is_related is 1.
        headView.findViewById<LinearLayout>(R.id.ll_glcy).setOnClickListener {
            if (is_related == 1) {
                AboutWordActivity.start(mContext,lesson_id)
            }
        }
        headView.findViewById<LinearLayout>(R.id.tv_all_word).setOnClickListener {
            // Passes lesson_id as the id extra, which StudyAllWordActivity reads to load this
            // lesson's full word list.
            StudyAllWordActivity.start(mContext,lesson_id)
        }
    }
}
