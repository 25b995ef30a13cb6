/*
 * Lets the user apply to join a study class by its number. onResume copies the stored user's phone
 * and real name into the form, so the name field reflects any edit made in UserInfoActivity once
 * the user returns. add() checks the class number first. It then either prompts the user to
 * complete their real name or sends joinClassAsync with the number and name under a progress
 * dialog, and closes the screen on success.
 */
package com.sylezo.user.ui.study_class.class_info

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.ClassApi
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.checkInput
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.ui.login.UserInfoActivity
import com.sylezo.user.utils.BaseUtils
import org.jetbrains.anko.startActivity

class AddClassActivity : BaseActivity() {
    private fun add() {
        // The elvis return leaves add() whenever checkInput yields null for the class number.
        checkInput(findViewById<EditText>(R.id.et_no).text.toString(), "请输入班级编号")
            ?: return

        // An empty name does not submit. The confirm dialog's action opens UserInfoActivity so the
        // name can be filled in, and onResume refills this field on return.
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.et_name).text.toString())) {
            BaseUtils.confirmDialog(activity, "请先完善真实姓名，方便老师核查", object : MaterialDialog.m {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    startActivity<UserInfoActivity>()
                }
            })
        }else {
            launchNet(RetrofitClient.getInstance().create(ClassApi::class.java)
                .joinClassAsync(
                    findViewById<EditText>(R.id.et_no).text.toString(),
                    findViewById<TextView>(R.id.et_name).text.toString()
                ), object : NetCallBack<String>(dialog = dialog("申请中")) {
                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("提交成功")
                        finish()
                    }
                }, scope)
        }

    }

    override fun setListener() {
        // The name is not edited on this screen; tapping the field opens UserInfoActivity instead.
        findViewById<TextView>(R.id.et_name).setOnClickListener {
            startActivity<UserInfoActivity>()
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            add()
        }
    }

    override fun initView() {
        setToolbar("加入学习班")
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_add_class
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs on the first open, so with no stored user the phone and name fields
        // keep their current text.
        if (AppConfig.USER != null) {
            findViewById<TextView>(R.id.tv_phone).text = AppConfig.USER!!.mobile
            findViewById<TextView>(R.id.et_name).text = AppConfig.USER!!.real_name
        }
    }
}
