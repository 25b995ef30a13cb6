/*
 * Shows one certificate and lets the user save it as a JPEG in the album. start() passes the
 * certificate as a Serializable CertBean extra, and initView fills the name, content, teacher and
 * date views from it. Both the toolbar's right button and the layout's button call
 * creatBitmapAndSave. That method first requests the external-storage write permission and only
 * builds and saves the bitmap once the permission is granted.
 */
package com.sylezo.user.ui.study_class

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.xuexiang.xui.utils.d_2
import com.sylezo.user.AppConfig
import com.sylezo.user.R
import com.sylezo.user.bean.CertBean
import com.sylezo.user.core.base.BaseActivity

class CertificateDetailActivity: BaseActivity() {

    companion object {
        fun start(context: Context, cert:CertBean) {
            val intent = Intent(context, CertificateDetailActivity::class.java)
            // The key "cert" must match the one read by data, and CertBean must be Serializable
            // for getSerializableExtra to return it.
            intent.putExtra("cert",cert)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        setToolbar("证书")
        // The !! throws if AppConfig holds no user, so this screen requires a stored user before
        // it opens.
        findViewById<TextView>(R.id.tv_student_name).text = AppConfig.USER!!.real_name
        findViewById<TextView>(R.id.tv_content).text = data.content
        findViewById<TextView>(R.id.tv_tch_name).text = data.teache_name
        // Keeps only the text before the first space, so "a b" becomes "a"; a value without a
        // space is shown whole.
        findViewById<TextView>(R.id.tv_date).text = data.update_time.split(" ")[0]

        toolbarRight.run {
            text = "保存"
            setOnClickListener {
                creatBitmapAndSave()
            }
        }

    }

    override fun setListener() {
        findViewById<TextView>(R.id.button).setOnClickListener {
            creatBitmapAndSave()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_certificate
    }

    /**
     * Resolved on first use in initView. The cast throws if the activity was started without the
     * cert extra.
     */
    private val data by lazy {
        intent.getSerializableExtra("cert") as CertBean
    }

    private fun creatBitmapAndSave() {
        FastPermission.request(
            activity, object : PermissionCallback {
                override fun onDenied(perms: MutableList<String>?) {
                    ToastUtils.showShort("请赋予权限")
                }

                override fun onGranted() {
                    val bitmap: Bitmap = d_2.a(findViewById<RelativeLayout>(R.id.ll_cert_v))
                    LogUtils.e("${PathUtils.getExternalAppPicturesPath()}${data.cert_name}.jpg")
                    // The save runs only inside onGranted; a denial just shows a toast and writes
                    // nothing.
                    ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG)
                    ToastUtils.showShort("保存成功")
                }
            },*arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        )
    }

}
