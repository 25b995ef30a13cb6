/*
 * Lists the learning-task options and highlights the one matching the user's current setting, then
 * saves a new choice on tap. initData fetches the list together with my_set and marks the match. A
 * click selects that row and sends its num through setTasks, which closes the screen once the save
 * succeeds.
 */
package com.sylezo.user.ui.discover

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.adapter.discover.DiscoverStudySettingAdapter
import com.sylezo.user.api.DiscoverApi
import com.sylezo.user.bean.LearningTasksBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.widget.GridSpacingItemDecoration

/**
 * 学习设置
 */
class DiscoverStudySettingActivity : BaseActivity() {

    private val adapter = DiscoverStudySettingAdapter()


    override fun getLayoutId(): Int {
        return R.layout.activity_discover_study_setting
    }

    /**
     * The screen closes only on success; on failure it stays open with the tapped row still
     * selected.
     */
    private fun setTasks(num: String) {
        launchNet(this,
            RetrofitClient.getInstance().create(DiscoverApi::class.java).setListAsync(num),
            object : NetCallBack<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("设置成功")
                    finish()
                }
            },
            scope)
    }

    override fun initData() {
        launchNet(this,
            RetrofitClient.getInstance().create(DiscoverApi::class.java).getListAsync(),
            object : NetCallBack<LearningTasksBean>() {
                override fun onSuccess(result: LearningTasksBean) {
                    adapter.addData(result.list)
                    showSuccess()

                    // Each item whose num equals my_set triggers setSelPos in list order. For nums
                    // "1","2","3" with my_set "2", index 1 is selected; if nothing matches, no
                    // selection is made.
                    result.list.forEachIndexed { index, bean ->
                        if (bean.num == result.my_set)
                            adapter.setSelPos(index)
                    }

                }
            },
            scope)
    }

    override fun initView() {
        setToolbar("学习设置")
        registerLoadingLoadsir()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridSpacingItemDecoration(1, 15, true))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun setListener() {
        adapter.setOnItemClickListener { _, _, position ->
            this.adapter.setSelPos(position)
            setTasks(this.adapter.data[position].num)
        }
    }

}
