/*
 * Lists the study classes returned by ClassApi.classListAsync and lets the user switch the
 * selected class. Tapping a row opens a confirm dialog, and confirming calls setClass with that
 * row's class_id. setClass sends setSelClassAsync under a progress dialog, then posts
 * EventClassBean(1) on the Bus, shows a toast and finishes.
 */
package com.sylezo.user.ui.study_class.class_info

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.sylezo.user.NetCallBack
import com.sylezo.user.adapter.study_class.ClassListAdapter
import com.sylezo.user.api.ClassApi
import com.sylezo.user.bean.ClassBean
import com.sylezo.user.bean.EventClassBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseListActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.utils.BaseUtils

class ClassListActivity : BaseListActivity() {

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("选择学习班")
        set12ItemDecoration()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
    }

    override fun loadData(refresh: Boolean) {
        launchNet(RetrofitClient.getInstance().create(ClassApi::class.java).classListAsync(),
            object : NetCallBack<List<ClassBean>>(){
                override fun onSuccess(result: List<ClassBean>) {
                    // Only a refresh clears the adapter; otherwise the fetched classes are
                    // appended after the existing rows.
                    if(refresh)  mAdapter.data.clear()
                    mAdapter.addData(result)
                    loadFinished(1)
                }
        },scope)
    }


    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            BaseUtils.confirmDialog(activity, "请确认是否切换为当前班级？", object : MaterialDialog.m {
                override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                    dialog.dismiss()
                    // position indexes mAdapter.data as it stands when the dialog is confirmed, so
                    // the list must not change between the tap and the confirmation.
                    setClass(mAdapter.data[position].class_id)
                }
            })
        }
    }

    override val mAdapter = ClassListAdapter()

    fun setClass(id: Int) {
        launchNet(RetrofitClient.getInstance().create(ClassApi::class.java).setSelClassAsync(id),
            object : NetCallBack<String>(dialog = dialog("切换中")){
                override fun onSuccess(result: String) {
                    // Sent on each successful switch, before finish(), to subscribers of
                    // EventClassBean on the Bus; nothing in this file reads the 1 it carries.
                    Bus.send(EventClassBean(1))
                    ToastUtils.showShort("切换成功")
                    finish()
                }
        },scope)
    }

}
