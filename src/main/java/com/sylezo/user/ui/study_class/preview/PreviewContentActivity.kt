/*
 * Shows one preview task, fetched by id through ClassApi.taskDetailAsync. initView attaches an
 * empty pager and hides the tab strip. The network callback then adds a single page chosen by the
 * task type, refreshes the adapter and switches the loading view to success. start supplies the
 * title and id extras this screen reads.
 */
package com.sylezo.user.ui.study_class.preview

import android.content.Context
import android.content.Intent

import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.ClassApi
import com.sylezo.user.bean.ClassTaskBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.base.CommonPagerAdapter
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.ui.home.memory.WordFragment
import com.sylezo.user.ui.study_class.class_resources.ResourseFragment
import kotlinx.android.synthetic.main.layout_xtab.*

class PreviewContentActivity : BaseActivity() {
    private val toolbarTitle by lazy { intent.getStringExtra("title") ?: "" }
    // Defaults to 1 when the intent carries no id extra.
    private val id by lazy { intent.getIntExtra("id", 1) }
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    companion object {
        fun start(context: Context, title: String, id: Int) {
            context.startActivity(Intent(context, PreviewContentActivity::class.java).apply {
                putExtra("title", title)
                putExtra("id", id)
            })
        }
    }

    override fun initData() {
        launchNet(RetrofitClient.getInstance().create(ClassApi::class.java)
                .taskDetailAsync(id), object : NetCallBack<ClassTaskBean>() {
            override fun onSuccess(result: ClassTaskBean) {
                result.also {
                    // Type 1 adds a word page only when word_list has entries, type 2 adds a
                    // resource page of kind 4 and type 3 one of kind 3. Any other type adds
                    // nothing and leaves the pager empty.
                    if (it.type == 1) {
                        if (it.word_list.isNotEmpty()) {
                            mAdapter.addData(WordFragment.getInstance(-1, data = it.word_list), "单词")
                        }

                    } else if (it.type == 2) {
                        mAdapter.addData(ResourseFragment.getInstance(4, it.asset_list), "音频")
                    } else if (it.type == 3) {
                        mAdapter.addData(ResourseFragment.getInstance(3, it.asset_list), "资源")
                    }
                    // Needed because pages are added after the adapter was attached to the pager
                    // in initView.
                    mAdapter.notifyDataSetChanged()
                    showSuccess()
                }
            }

        }, scope)
    }

    override fun initView() {
        setToolbar(toolbarTitle)
        registerLoadingLoadsir()
        mViewPager.adapter = mAdapter
        xTabLayout.setupWithViewPager(mViewPager)
        gone(xTabLayout)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_xtab
    }
}
