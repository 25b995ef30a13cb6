/*
 * Shows the knowledge-point list it was created with as a vertical RecyclerView. getInstance
 * stores the list in the arguments under "data", and initView reads it lazily and passes it to
 * KnowledgeAdapter.
 */
package com.sylezo.user.ui.exam.report

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.sylezo.user.R
import com.sylezo.user.adapter.exam.KnowledgeAdapter
import com.sylezo.user.bean.KnowledgeBean
import com.sylezo.user.core.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_knowledge.*

class KnowledgeFragment : BaseFragment() {

    companion object {
        fun getInstance(data: ArrayList<KnowledgeBean>): KnowledgeFragment {
            val fragment = KnowledgeFragment()
            fragment.arguments = bundleOf("data" to data)
            return fragment
        }
    }

    // This expects the fragment to have been made through getInstance; a null from missing
    // arguments cannot be cast to the non-null list type.
    private val data by lazy { arguments?.getSerializable("data") as ArrayList<KnowledgeBean> }

    private val mAdapter = KnowledgeAdapter()

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter

        // The first access here triggers the lazy read of the arguments.
        mAdapter.addData(data)
    }

    override fun getLayoutId() = R.layout.fragment_knowledge
}
