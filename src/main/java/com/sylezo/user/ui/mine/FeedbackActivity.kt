/*
 * Collects free-text feedback and sends it in one request. The text field is limited to 200
 * characters. The submit button posts the text through UserApi while a progress dialog shows. Only
 * a successful response shows a toast and closes the screen.
 */
package com.sylezo.user.ui.mine

import android.widget.Button

import com.blankj.utilcode.util.ToastUtils
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.UserApi
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.widget.EditTextWithMaxNum

class FeedbackActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        setToolbar("意见反馈")
        findViewById<EditTextWithMaxNum>(R.id.et_content).setTextHint("请输入反馈内容")
        // The limit is passed as a String, as this widget's setMaxNum takes it.
        findViewById<EditTextWithMaxNum>(R.id.et_content).setMaxNum("200")
    }

    override fun setListener() {
        findViewById<Button>(R.id.bt_commit).setOnClickListener {
            commit()

        }
    }

    /**
     * The text is read when the button is pressed, so the request carries whatever is in the field
     * at that moment.
     */
    private fun commit() {
        var api = RetrofitClient.getInstance().create(UserApi::class.java)
        launchNet(
            this,
            api.feedbackAsync(
                content = findViewById<EditTextWithMaxNum>(R.id.et_content).text.toString()
            ),
            object :NetCallBack<String>(dialog = dialog("提交中")){
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("提交成功")
                    // Closing on success returns the user to the previous screen. A failure leaves
                    // the text in place.
                    finish()
                }

            },
            scope
        )

    }
}
