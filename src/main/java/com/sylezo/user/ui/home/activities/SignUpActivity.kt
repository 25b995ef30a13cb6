/*
 * Collects sign-up details for one activity. The user's mobile number is shown from the logged-in
 * user, the name and school are checked on submit, and a successful request shows a toast and
 * closes the screen.
 */
package com.sylezo.user.ui.home.activities

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.AppConfig
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.ActivitiesApi
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.checkInput
import com.sylezo.user.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_sign_up.*

class SignUpActivity : BaseActivity() {


    private val id by lazy {
        // Defaults to 1 when start was not used to pass an id.
        intent.getIntExtra("id", 1)
    }


    override fun getLayoutId() = R.layout.activity_sign_up

    override fun initView() {
        setToolbar("报名信息")

        // Needs a logged-in user, since USER is dereferenced with !!; this text is also what the
        // request sends as the phone number.
        tv_phone.text = AppConfig.USER!!.mobile

        tv_commit.setOnClickListener {
            commit()
        }
    }

    private fun commit() {
        // A null result from checkInput ends the submission. The returned value is not used, because
        // the fields are read again for the request.
        checkInput(et_name.text.toString(), "请输入昵称") ?: return
        // The name is checked first, and a failed check returns before the school check runs.
        checkInput(et_school.text.toString(), "请填写学校名称") ?: return
        launchNet(
            this,
            RetrofitClient.getInstance().create(ActivitiesApi::class.java)
                .canyuHuodongAsync(id, et_name.text.toString(), tv_phone.text.toString(), et_school.text.toString()),
            object :NetCallBack<String>(){
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("报名成功")
                    finish()
                }
            },
            scope
        )
    }

    companion object{
        fun start(context: Context, id:Int){
            val intent = Intent(context, SignUpActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }



}
