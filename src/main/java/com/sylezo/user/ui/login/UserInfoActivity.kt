/*
 * Shows and edits the signed-in user's profile. Each time the screen resumes, it fetches the user
 * record, stores it in AppConfig.USER and fills the text views. Every edit path (nickname, real
 * name, school, signature, avatar) ends in update, which picks the matching UserApi call and
 * re-runs onResume after a successful save. Avatar changes go through a picker started with
 * REQUEST_CODE: onActivityResult uploads each picked file, and the returned URL is sent as the new
 * avatar. initData fetches upload settings into AppConfig.CONFIG, and the remaining listeners open
 * other screens, toggle the notice flag or log out.
 */
package com.sylezo.user.ui.login

import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.sylezo.user.AppConfig
import com.sylezo.user.AppContext
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.CommonApi
import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.ConfigBean
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.network.CommonData
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.load6Round
import com.sylezo.user.loadAvatar
import com.sylezo.user.push.JPushUtil
import com.sylezo.user.ui.common.UserAgreementActivity
import com.sylezo.user.utils.BaseUtils
import com.sylezo.user.utils.UploadCallback
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_user_info.*
import kotlinx.coroutines.Deferred
import org.jetbrains.anko.startActivity
import java.io.File

class UserInfoActivity : BaseActivity(){

    /**
     * Created on first use and shared by every update call; onResume builds its own UserApi
     * instance instead.
     */
    private val api: UserApi by lazy {
        RetrofitClient.getInstance().create(UserApi::class.java)
    }

    /**
     * Passed to choosePic and checked in onActivityResult, so results from any other request are
     * ignored.
     */
    private val REQUEST_CODE:Int = 1
    private val dialog:MiniLoadingDialog by lazy {
        dialog("修改中")
    }

    override fun getLayoutId(): Int =R.layout.activity_user_info

    override fun hasToolbar(): Boolean =true

    override fun initView(){
        setToolbar("个人资料",true)
        registerLoadingLoadsir()
        // Shows the stored flag when the screen opens; the click listener in setListener writes it
        // back.
        switch_notice.isChecked=AppConfig.NOTICE
    }

    private fun exitApp(){
        // Nothing is cleared unless the user confirms. The token and login flag are reset before
        // push is stopped and the login screen is started, and only then are all activities
        // finished.
        BaseUtils.confirmDialog(activity,"确认退出登录吗？", MaterialDialog.m { dialog, action ->
            dialog.dismiss()
            AppConfig.TOKEN=""
            AppConfig.IS_LOGIN=false

            JPushUtil.stopPush(AppContext.context)
            startActivity<LoginByCodeActivity>()
            ActivityUtils.finishAllActivities()
        })
    }

    private fun getQiNiuInfo() {
        launchNet(this,RetrofitClient.getInstance().create(CommonApi::class.java).getQiniuUploadInfoAsync(),
            object :NetCallBack<ConfigBean>(){
                override fun onSuccess(result: ConfigBean) {
                    // Both !! assume AppConfig.CONFIG was already set; if it is null, the callback
                    // throws instead of storing the token and storage root.
                    AppConfig.CONFIG!!.token=result.token
                    AppConfig.CONFIG!!.storageRoot=result.storageRoot
                }
            },scope)
    }

    /**
     * 设置昵称
     */
    private fun setNickname() {
        // The input callback is empty, so the text is read only inside the button callback below,
        // after the dialog is dismissed.
        MaterialDialog.f(activity)
                .a("修改昵称")
                .a(1)
                .a("请输入昵称","",false, MaterialDialog.h { dialog, input -> })
                .a(2,10)
                .c("确认")
                .b("取消")
                .b(MaterialDialog.m { dialog, which ->
                    dialog.dismiss()
                    val edtName=dialog.d()!!
                    val name=edtName.text.toString()
                    // TextUtils.isEmpty is false for whitespace, so a name of "  " passes this
                    // check and is sent, while "" only shows the toast.
                    if (!TextUtils.isEmpty(name)){
                        update("nickname",name)
                    }else{
                        ToastUtils.showShort("请输入昵称")
                    }
                })
                .a(false)
                .e()
    }

    /**
     * 设置真实姓名
     */
    private fun setRelName() {
        // Same flow as setNickname, but a non-empty value is sent with the rel_name key.
        MaterialDialog.f(activity)
                .a("修改真实姓名")
                .a(1)
                .a("请输入真实姓名","",false, MaterialDialog.h { dialog, input -> })
                .a(2,10)
                .c("确认")
                .b("取消")
                .b(MaterialDialog.m { dialog, which ->
                    dialog.dismiss()
                    val edtName=dialog.d()!!
                    val name=edtName.text.toString()
                    if (!TextUtils.isEmpty(name)){
                        update("rel_name",name)
                    }else{
                        ToastUtils.showShort("请输入真实姓名")
                    }
                })
                .a(false)
                .e()
    }

    /**
     * 设置学校
     */
    private fun setSchool() {
        // Same flow as setNickname, but a non-empty value is sent with the school key.
        MaterialDialog.f(activity)
                .a("修改学校")
                .a(1)
                .a("请输入学校","",false, MaterialDialog.h { dialog, input -> })
                .a(2,20)
                .c("确认")
                .b("取消")
                .b(MaterialDialog.m { dialog, which ->
                    dialog.dismiss()
                    val edtName=dialog.d()!!
                    val name=edtName.text.toString()
                    if (!TextUtils.isEmpty(name)){
                        update("school",name)
                    }else{
                        ToastUtils.showShort("请输入学校")
                    }
                })
                .a(false)
                .e()
    }

    /**
     * 设置签名
     */
    private fun setSign() {
        // Same flow as setNickname, but a non-empty value is sent with the sign key, which maps to
        // updateSignatureAsync.
        MaterialDialog.f(activity)
                .a("修改签名")
                .a(1)
                .a("请输入签名","",false,MaterialDialog.h { dialog, input -> })
                .a(2,20)
                .c("确认")
                .b("取消")
                .b(MaterialDialog.m { dialog, which ->
                    dialog.dismiss()
                    val edtName=dialog.d()!!
                    val name=edtName.text.toString()
                    if (!TextUtils.isEmpty(name)){
                        update("sign",name)
                    }else{
                        ToastUtils.showShort("请输入签名")
                    }
                })
                .a(false)
                .e()
    }

    /**
     * 更新信息
     */
    private fun update(type: String, value: String) {
        // An unrecognised type leaves deferred null, so nothing is sent and no toast is shown.
        var deferred: Deferred<CommonData<String>>?=null
        // Each of the five keys builds exactly one request, e.g. update("school", "X") becomes
        // updateSchoolAsync(school = "X").
        when(type){
            "avatar"->deferred=api.updateAvatarAsync(avatar = value)
            "nickname"->deferred=api.updateNicknameAsync(user_nickname = value)
            "rel_name"->deferred=api.updateRelNameAsync(real_name = value)
            "sign"->deferred=api.updateSignatureAsync(signature = value)
            "school"->deferred=api.updateSchoolAsync(school = value)
        }
        if (deferred!=null){
            // A fresh loading dialog is built for each request here, rather than reusing the lazy
            // dialog field.
            launchNet(this,deferred,object :NetCallBack<String>(dialog = dialog("修改中")){
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("修改成功")
                    // Calling onResume directly re-runs the profile fetch, so the views show the
                    // values the server now holds.
                    onResume()
                }
            },scope)
        }
    }

    /**
     * 上传图片
     */
    private fun uploadImage(file:File){
        BaseUtils.uploadImageByQn(activity,file, object : UploadCallback {
            override fun success(url: String) {
                // The avatar view shows the uploaded URL before the update request is made, so the
                // new image appears whatever that request returns.
                img_avatar.load6Round(url)
                update("avatar",url)
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick stops here before the picker result is read.
        if (resultCode!=RESULT_OK)return

        // Every returned path is uploaded separately, and each finished upload calls update with
        // its own URL.
        if (Matisse.obtainPathResult(data)!=null&&Matisse.obtainPathResult(data).size>0){
            if (requestCode==REQUEST_CODE){
                for (uri in Matisse.obtainPathResult(data)){
                    uploadImage(File(uri))
                }
            }
        }

    }
    

    override fun initData() {
        // Upload settings are fetched once per creation, while the profile is reloaded on every
        // resume.
        getQiNiuInfo()
    }

    override fun setListener(){
        img_avatar.setOnClickListener {
            // The picker is started with REQUEST_CODE so that onActivityResult accepts its result.
            BaseUtils.choosePic(activity,REQUEST_CODE,1)
        }

        tv_nickname.setOnClickListener {
            setNickname()
        }

        ll_rel_name.setOnClickListener {
            setRelName()
        }

        ll_phone.setOnClickListener {
            startActivity<ChangePhoneActivity>()
        }

        ll_sign.setOnClickListener {
            setSign()
        }

        ll_school.setOnClickListener {
            setSchool()
        }

        ll_yhxy.setOnClickListener {
            UserAgreementActivity.start(activity,"用户协议",AppConfig.YHXY)
        }

        ll_yszc.setOnClickListener {
            UserAgreementActivity.start(activity,"隐私政策",AppConfig.YSZC)
        }

        switch_notice.setOnClickListener {
            // The switch has already toggled when this click listener runs, so the new state is
            // the one stored.
            AppConfig.NOTICE=switch_notice.isChecked
        }


        ll_zx.setOnClickListener {
            // Only an information dialog with no cancel button; no request is made from here.
            BaseUtils.confirmDialog(activity,"如果您想更正、删除个人信息或注销用户账号，请通过邮箱service@mail.example联系我们，我们将在15个工作日内处理。",showCancel = false)
        }

        ll_change_pwd.setOnClickListener {
            startActivity<ChangePwdActivity>()
        }
        tv_exit.setOnClickListener {
            exitApp()
        }
    }

    override fun onResume(){
        super.onResume()

        // Runs on every resume, including when update calls it after a save, so the screen always
        // reflects the latest fetch.
        launchNet(this,
            RetrofitClient.getInstance().create(UserApi::class.java).getUserInfoAsync(),
            object :NetCallBack<UserBean>(){
                override fun onSuccess(result: UserBean) {
                    // The whole record replaces AppConfig.USER before any view is filled.
                    AppConfig.USER=result
                    img_avatar.loadAvatar(result.avatar)
                    tv_uid.text=result.id.toString()
                    tv_nickname.text=result.user_nickname
                    tv_rel_name.text=result.real_name
                    tv_phone.text=result.mobile
                    // A null or empty signature shows a placeholder text instead; the school line
                    // below works the same way.
                    tv_sign.text=if (TextUtils.isEmpty(result.signature)) "这个人很懒，暂时还没有个性签名呢～" else result.signature
                    tv_school.text=if (TextUtils.isEmpty(result.school)) "未设置学校" else result.school
                    // Only the success path calls showSuccess; a failed fetch never reaches this
                    // line.
                    showSuccess()
                }
            },scope)
    }
}
