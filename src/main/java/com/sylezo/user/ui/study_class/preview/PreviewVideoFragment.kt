/*
 * Sets up a vertical list backed by PreviewVideoAdapter, with 12 item decoration applied after the
 * base view setup. getInstance stores a type in the arguments, and the lazy type property reads it
 * back, defaulting to 1. loadData does not request anything here.
 */
package com.sylezo.user.ui.study_class.preview

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylezo.user.adapter.study_class.PreviewVideoAdapter
import com.sylezo.user.core.base.BaseListFragment

class PreviewVideoFragment : BaseListFragment() {
    companion object {
        fun getInstance(type: Int): PreviewVideoFragment {
            val fragment = PreviewVideoFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }
    }


    /**
     * Falls back to 1 when there are no arguments or no "type" key.
     */
    private val type: Int by lazy {
        arguments?.getInt("type", 1) ?: 1
    }


    override fun initViewAfterView() {
        super.initViewAfterView()
        set12ItemDecoration()
    }

    override val mAdapter = PreviewVideoAdapter()


    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun loadData(refresh: Boolean) {
    }
}
