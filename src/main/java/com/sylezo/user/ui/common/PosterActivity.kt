/*
 * Builds a share poster from the launch extras. It shows the title, an optional price, a remote
 * picture, the signed-in user's avatar and nickname, and a QR code for the url with the round app
 * logo in it. All view setup happens inside one try block, so a failure partway through stops the
 * remaining steps. The save button asks for storage write permission, then captures the ll_poster
 * view as a JPEG into the album.
 */
package com.sylezo.user.ui.common

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.sylezo.user.AppConfig
import com.sylezo.user.AppContext
import com.sylezo.user.R
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.glide.GlideApp
import com.sylezo.user.loadAvatar
import e.e.a.j.QrCodeUtils
import kotlinx.android.synthetic.main.activity_poster2.*

/**
 * 生成海报界面
 */
class PosterActivity : BaseActivity() {

    companion object {

        fun start(context: Context, text: String, url: String, imgUrl: String, price: String = "") {
            val intent = Intent(context, PosterActivity::class.java)
            intent.putExtra("text", text)
            intent.putExtra("url", url)
            intent.putExtra("price",price)
            intent.putExtra("imgUrl",imgUrl)
            context.startActivity(intent)
        }
    }
    // getStringExtra gives null when the caller did not put this key.
    private val text by lazy {
        intent.getStringExtra("text")
    }
    private val price by lazy {
        intent.getStringExtra("price")
    }
    private val url by lazy {
        intent.getStringExtra("url")
    }
    private val imgUrl by lazy {
        intent.getStringExtra("imgUrl")
    }

    // Asks for external storage write permission, then saves the poster to the album. A denial
    // shows a toast asking the user to grant it.
    private fun creatBitmapAndSave(){
        FastPermission.request(activity,object :PermissionCallback{
            override fun onDenied(perms: MutableList<String>?) {
                ToastUtils.showShort("请赋予权限")
            }

            override fun onGranted() {
                // Captures ll_poster exactly as it is drawn at that moment, including any images
                // that have not finished loading.
                ImageUtils.save2Album(ImageUtils.view2Bitmap(ll_poster), Bitmap.CompressFormat.JPEG)
                ToastUtils.showShort("保存成功")
            }

        },Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun initView() {
        setToolbar("分享海报")

        try{
            // Empty or null text hides both the name and the price. The price text is still set
            // below, but it stays hidden.
            if(TextUtils.isEmpty(text)){
                gone(tv_name,tv_price)
            }
            tv_name.text = text
            // DiskCacheStrategy.DATA keeps the original downloaded image on disk rather than
            // resized copies.
            GlideApp.with(AppContext.context)
                .load(imgUrl).diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .placeholder(R.drawable.ic_picture_placeholder)
                .into(img_pic)
            //头像
            img_avatar.loadAvatar(AppConfig.USER!!.avatar)
            // If AppConfig.USER is null, the !! throws here. The catch then skips the price and
            // the QR code, leaving those views unset.
            tv_nickname.text = AppConfig.USER!!.user_nickname
            // start() defaults price to "", so callers that pass no price leave the price view's
            // text untouched.
            if(price != ""){
                tv_price.text = "￥"+price
            }
            val logo = BitmapFactory.decodeResource(resources, R.mipmap.logo_round)
            // Both sides are 160dp, converted to pixels for the current screen, so the code is
            // square on every density.
            val bitmap = QrCodeUtils.createQrCode(url,ConvertUtils.dp2px(160f),ConvertUtils.dp2px(160f),logo)
            img_code.setImageBitmap(bitmap)
        }catch (e: Exception){
            e.printStackTrace()
        }
        // Set outside the try, so saving stays available even when the poster setup threw.
        bt_commit.setOnClickListener{
            creatBitmapAndSave()
        }
    }

    override fun getLayoutId() = R.layout.activity_poster2

}
