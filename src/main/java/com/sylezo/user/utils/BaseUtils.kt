/*
 * Gathers stateless Android helpers that screens call directly: image picking, previewing and
 * uploading, confirm, loading, bottom-sheet, date and VIP dialogs, clipboard copy, dialing,
 * browser launch, a resend countdown and comma-joined string builders. Every helper lives in the
 * companion object and keeps no state between calls, apart from the shared AppConfig and
 * AppContext values the upload paths read. The two private listener objects at the end are shared
 * single instances passed into the dialogs that dialog() and confirmDialog() build.
 */
package com.sylezo.user.utils

import android.Manifest
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cc.shinichi.library.ImagePreview

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.hzh.fast.permission.FastPermission
import com.hzh.fast.permission.callback.PermissionCallback
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.xuexiang.xui.utils.i
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.sylezo.user.AppConfig
import com.sylezo.user.AppContext
import com.sylezo.user.R
import com.sylezo.user.adapter.ChooseImageAdapter
import com.sylezo.user.bean.AreaInfo
import com.sylezo.user.bean.DictBean
import com.sylezo.user.bean.LogisticsBean
import com.sylezo.user.bean.ShopCategoryBean
import com.sylezo.user.bean.UploadFilesBean
import com.sylezo.user.ui.mine.VIPActivity
import com.sylezo.user.widget.MyDatePickerDialog
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.Calendar
import java.util.Formatter
import java.util.HashMap

import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * 基础工具类
 */
class BaseUtils{
    companion object {

        /**
         * Opens the Matisse picker only after FastPermission grants both CAMERA and
         * WRITE_EXTERNAL_STORAGE; the chosen URIs come back to the activity's onActivityResult
         * under request_code. num caps the selection, and capture adds a camera entry whose
         * authority is the package name plus ".fileprovider", which must match a FileProvider the
         * app declares.
         */
        fun choosePic(activity: FragmentActivity,request_code:Int,num:Int=9,capture: Boolean = true){
            FastPermission.request(activity,object :PermissionCallback{
                override fun onGranted() {
                    Matisse.from(activity)
                            .choose(MimeType.ofImage())
                            .maxSelectable(num)
                            .gridExpectedSize(
                                    activity.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                            .theme(R.style.Matisse_Dracula)
                            .thumbnailScale(0.85f)
                            .imageEngine(GlideEngine())
                            .capture(capture)
                            .captureStrategy(CaptureStrategy(true, activity.getApplicationContext().getPackageName() + ".fileprovider", activity.getApplicationContext().getPackageName()))
                            .forResult(request_code)
                }

                override fun onDenied(perms: MutableList<String>?) {
                    // On denial the picker is never opened; the toast appends the denied
                    // permission list as printed by the list's toString.
                    ToastUtils.showShort("请赋予相册权限$perms")
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        /**
         * With show=false the dialog is built but not shown, so the caller must call show()
         * itself. An empty title skips the title step, and showCancel=false omits the "取消" entry.
         */
        fun confirmDialog(context: Context,content:String,m1:MaterialDialog.m?=null,m2:MaterialDialog.m?=null,title:String="温馨提示",cancelable:Boolean = true,show:Boolean = true,showCancel:Boolean=true): MaterialDialog {
            val builder = MaterialDialog.f_2(context)
            builder.a(content)
            builder.c("确认")
            builder.a(cancelable)
            if(!TextUtils.isEmpty(title)){
                builder.d(title)
            }
            if(showCancel){
                builder.b("取消")
            }
            // When no m1 is given, the shared ConfirmDismissClick is passed in that slot, so it
            // still gets a handler that only dismisses the dialog.
            if(m1==null){
                builder.b(ConfirmDismissClick)
            }else{
                builder.b(m1)
            }
            if(m2!=null){
                builder.a(m2)
            }
            val dialog = builder.a()
            if(show){
                dialog.show()
            }
            return dialog
        }

        fun copy(context: Context,text:String){
            // If the clipboard service comes back null, nothing is copied, yet the success toast
            // below still appears.
            val manger = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clipData = ClipData.newPlainText("",text)
            manger?.setPrimaryClip(clipData)
            ToastUtils.showShort("复制成功")
        }

        /**
         * Returns a loading dialog that the back key cannot cancel, so every caller must dismiss
         * it itself, as uploadImageByQn does in its completion handler. It is not shown unless
         * show is true.
         */
        fun dialog(context: Context,tips:String="加载中",show:Boolean = false): MiniLoadingDialog {
            val dialog = i.c(context)
            dialog.a(tips)
            dialog.setOnDismissListener(DialogDismissListener)
            dialog.setCancelable(false)
            if(show){
                dialog.show()
            }
            return dialog
        }

        /**
         * Builds the multipart map for uploadMulImage from the adapter's file paths, keyed by
         * URL-encoded file name. Two paths with the same file name collapse into one entry, and
         * the later one wins.
         */
        fun getFileMap(adapter:ChooseImageAdapter): HashMap<String,File> {
            var map = HashMap<String,File>()
            for(data in adapter.mData){
                var file = File(data)
                map.put(URLEncoder.encode(file.name, "UTF-8"),file)
            }
            return map
        }

        /**
         * Joins the list with commas and no trailing separator; for example [1, 2, 3] gives
         * "1,2,3", and an empty list gives "".
         */
        fun getIntStrs(list:ArrayList<Int>):String{
            var content = ""
            for((index,data) in list.withIndex()){
                content+=if(index==list.size-1){
                    "$data"
                }else{
                    "$data,"
                }
            }
            return content
        }

        /**
         * Maps option indexes 0 to 4 onto the letters A to E, comma-separated. Any other value
         * adds an empty letter but keeps its comma, so [0, 2, 7] gives "A,C,".
         */
        fun getOptionsA_E(list:ArrayList<Int>):String{
            var content = ""
            for((index,data) in list.withIndex()){
                content+=when(data){
                    0 -> "A"
                    1 -> "B"
                    2 -> "C"
                    3 -> "D"
                    4 -> "E"
                    else -> ""
                }
                if(index != list.size-1){
                    content+=","
                }
            }
            return content
        }

        /**
         * Comma-joins the url field of each uploaded file in order, with no trailing comma.
         */
        fun getPics(filesBean: UploadFilesBean):String{
            var content = ""
            for((index,data) in filesBean.data.withIndex()){
                content+=if(index==filesBean.data.size-1){
                    "${data.url}"
                }else{
                    "${data.url},"
                }
            }
            return content
        }

        fun getStringStrs(list:ArrayList<String>):String{
            var content = ""
            for((index,data) in list.withIndex()){
                content+=if(index==list.size-1){
                    "$data"
                }else{
                    "$data,"
                }
            }
            return content
        }

        /**
         * Falls back to "1.0" only when the package lookup throws NameNotFoundException; otherwise
         * it returns versionName as the package manager reports it, which may be null.
         */
        fun getVersionName(context: Context):String? {
            val manager = context.packageManager
            var name:String?=null
            try {
                 name = manager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                name = "1.0"
            }
            return name
        }

        /**
         * Builds the path from the app-private files directory plus fileName and a ".jpg" suffix,
         * and logs it before returning; the file itself is not created here.
         */
        fun savePath(fileName:String):String{
            LogUtils.e("文件存储路径：${AppContext.context.filesDir.absolutePath+"/$fileName"+".jpg"}")
            return AppContext.context.filesDir.absolutePath+"/$fileName"+".jpg"
        }

        fun showBigImage(context: Context,list:List<String>, index:Int=0){
            ImagePreview
                .z()
                .a(context)
                .b(index)
                .a(list)
                .b(true)
                .c(true)
                .a(true)
                .d(true)
                .y()
        }

        /**
         * Each entry's label depends on its type: the name field for AreaInfo, ShopCategoryBean
         * and DictBean, logistics for LogisticsBean, and toString() for anything else. Entries
         * keep the order of values, so the listener's position maps back to values.
         */
        fun showBottomSheet(context: Context,title:String,values:ArrayList<*>,listener:BottomSheet.b.d_2):com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet{
            var bottomSheet = BottomSheet.b(context)
            bottomSheet.b(title)
            bottomSheet.a(true)
            bottomSheet.a(listener)
            for(data in values){
                when(data){
                    is AreaInfo -> bottomSheet.a(data.name)
                    is ShopCategoryBean -> bottomSheet.a(data.name)
                    is LogisticsBean -> bottomSheet.a(data.logistics)
                    is DictBean -> bottomSheet.a(data.name)
                    else -> bottomSheet.a(data.toString())
                }
            }
            return bottomSheet.a()
        }

        fun showDateDialog(context: Context,listener:MyDatePickerDialog.OnDateSetListener,minDate:String=""){
            // The picker opens on today's date from the default-locale Calendar.
            val c = Calendar.getInstance()
            var datePickerDialog = MyDatePickerDialog(context,listener,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH))
           if(!TextUtils.isEmpty(minDate)){
               // minDate is parsed at midnight with TimeUtils' default pattern, and one day
               // (86,400,000 ms) is added. The earliest selectable day is therefore the day after
               // minDate, not minDate itself.
               datePickerDialog.getDatePickerStart().setMinDate(TimeUtils.string2Millis("$minDate 00:00:00")+24*60*60*1000)
           }
            datePickerDialog.show()
        }

        fun showVipDialog(context: Context){
            val dialog = Dialog(context, R.style.comment_dialog)
            val view = View.inflate(context, R.layout.dialog_vip, null)
            // Sets the content's minimum width to 70% of the screen width; on a 1080-pixel-wide
            // screen that is 756 pixels.
            view.minimumWidth = (ScreenUtils.getScreenWidth() * 0.7).toInt()
            dialog.setContentView(view)
            dialog.show()
            view.findViewById<TextView>(R.id.tv_vip).setOnClickListener {
                context.startActivity<VIPActivity>()
                dialog.dismiss()
            }
            view.findViewById<TextView>(R.id.tv_skip).setOnClickListener {
                dialog.dismiss()
            }
        }

        //开始计时
        fun startTimer(textView: TextView,tips:String?){
            // The timer holds the view only through this weak reference, so the countdown does not
            // keep a destroyed screen's TextView alive.
            val weakTv = WeakReference<TextView>(textView)
            weakTv.get()!!.isEnabled=false
            textView.setTextColor(Color.parseColor("#FFFFFF"))
            // Counts down 60 seconds and ticks every 990 ms; the button stays disabled until
            // onFinish restores it and sets its text to tips.
            object :CountDownTimer(60*1000L,990){
                override fun onFinish() {
                    // Once the view has been collected, the timer cancels itself instead of
                    // touching it.
                    if(weakTv.get()==null){
                        cancel()
                        return
                    }
                    weakTv.get()!!.isEnabled=true
                    weakTv.get()!!.text = tips
                    weakTv.get()!!.setTextColor(Color.parseColor("#FFFFFF"))
                }

                override fun onTick(millisUntilFinished: Long) {
                    if(weakTv.get()==null){
                        cancel()
                        return
                    }
                    // Adding 15 ms before the integer division keeps a tick that fires a little
                    // late from showing one second less; for example 58,985 ms gives 59000 / 1000
                    // = "59s".
                    weakTv.get()!!.text = "${((millisUntilFinished+15)/1000)}s"
                }
            }.start()
        }

        /**
         * Splits the milliseconds into hours, minutes and seconds; 3,725,000 ms is 3725 s and
         * gives "01:02:05". Hours are not wrapped, so 100 hours prints as "100:00:00".
         */
        fun stringForTime(timeMs: Long): String? {
            val totalSeconds = timeMs / 1000
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60 % 60
            val hours = totalSeconds / 3600
            val mFormatter = Formatter()
            return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString()
        }

        fun takePhone(context:Context,phone:String){
            confirmDialog(context,"请确认是否拨打电话\n${phone}",object : MaterialDialog.m{
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    dialog.dismiss()
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call, so it needs no CALL_PHONE permission. It runs only when the
                    // user taps the confirm dialog's m1 action.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
                    context.startActivity(intent)
                }
            })
        }

        fun toBrowser(context: Context,url:String?){
            // A null url is treated as empty and opens nothing. Only strings that start with
            // "http", which includes "https", are launched.
            val uri = Uri.parse(url.orEmpty())
            val browserIntent = Intent(Intent.ACTION_VIEW, uri)
            if(url.orEmpty().startsWith("http")){
                context.startActivity(browserIntent)
            }
        }

        fun <T> toJsonArray(list:List<T>):Array<String>?{
            // Serializes each element separately, so the result has one JSON string per list item,
            // in list order; this code never returns null.
            return Array(list.size){Gson().toJson(list[it])}
        }

        fun uploadImage(file: File,callback: StringCallback){
            OkHttpUtils
                .post()
                .addFile("file",String.format("%d.jpg", System.currentTimeMillis()),file)
                .url("https://203.0.113.10//api/file/upload")
                .build()
                .execute(callback)
        }

        fun uploadImageByQn(context: Context,file: File, callback: UploadCallback){
            // Without a loaded config or a non-empty upload token, the helper shows a toast and
            // returns without ever calling the callback.
            if(AppConfig.CONFIG==null){
                ToastUtils.showShort("网络链接异常")
                return
            }
            if(TextUtils.isEmpty(AppConfig.CONFIG!!.token)){
                ToastUtils.showShort("网络链接异常")
                return
            }

            var loadingDialog = dialog(context,"上传中",true)
            // The local file name is used as the storage key, so two uploads with the same name
            // target the same key.
            AppContext.uploadManager.put(file, file.name, AppConfig.CONFIG!!.token, object : UpCompletionHandler{
                override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                    // The loading dialog is dismissed before either branch, whether the upload
                    // succeeded or failed.
                    loadingDialog.dismiss()
                    if (info.isOK) {
                       LogUtils.e(info.response.optString("key"))
                        // The public URL is storageRoot, a slash and the returned key. On failure
                        // only the error toast appears, and callback.success is never called.
                        callback.success("${AppConfig.CONFIG!!.storageRoot}/${key}")
                    } else {
                        ToastUtils.showShort(info.error)
                    }
                }
            }, null)
        }

        fun uploadMulImage(files:HashMap<String,File>,callback: StringCallback){
            var builder = OkHttpUtils
                .post()
                .url("https://203.0.113.10//api/file/upload")
                .addParams("is_array",1.toString())
                .addParams("token", AppConfig.TOKEN)
            for((index,data) in files){
                // Keys from getFileMap are already encoded and are encoded again here, so a '+' in
                // a key becomes "%2B"; the same value serves as both the part name and the file
                // name.
                builder.addFile(URLEncoder.encode(index, "UTF-8"),URLEncoder.encode(index, "UTF-8"),data)
            }
            builder.build()
            .execute(callback)
        }

        fun showDateDialog(context: Context,tv:TextView,minDate:String=""){
            val c = Calendar.getInstance()
            var datePickerDialog = MyDatePickerDialog(context,object : MyDatePickerDialog.OnDateSetListener{
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                    // DatePicker months run from 0, so 1 is added. Both month and day are
                    // zero-padded, so month 2 with day 5 writes "YYYY-03-05" into tv.
                    var monthS = "${month+1}"
                    if(month+1<10){
                        monthS="0${month+1}"
                    }
                    var day = "$dayOfMonth"
                    if(dayOfMonth<10){
                        day="0${dayOfMonth}"
                    }
                    tv.text = String.format("%s-%s-%s",year,monthS,day)
                }
            },c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH))
            // Applies the same one-day offset as the listener overload, so the earliest pickable
            // day is the day after minDate.
            if(!TextUtils.isEmpty(minDate)){
                datePickerDialog.getDatePickerStart().setMinDate(TimeUtils.string2Millis("$minDate 00:00:00")+24*60*60*1000)
            }
            datePickerDialog.show()
        }
    }
}

private object DialogDismissListener :DialogInterface.OnDismissListener{
    override fun onDismiss(di: DialogInterface?) {
       di!!.dismiss()
    }
}

/**
 * Shared handler that confirmDialog passes in place of a missing m1; clicking it only dismisses
 * the dialog.
 */
private object ConfirmDismissClick : MaterialDialog.m {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
