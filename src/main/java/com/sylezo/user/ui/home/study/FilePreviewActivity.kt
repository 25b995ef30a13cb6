/*
 * Downloads a document whose URL comes in the launching intent into the app's external "pdf" files
 * directory, then shows it in a TbsReaderView placed inside a FrameLayout that serves as the
 * activity's content. initView checks the URL and calls download, which checks on a background
 * thread whether the file is already complete; if so it goes straight to loadFile, otherwise it
 * starts a download on the UI thread whose listener opens the file when done or finishes the
 * activity on error. The download task id is kept so onDestroy can pause it, and rotation changes
 * resize the reader once the new layout is measured.
 */
package com.sylezo.user.ui.home.study

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Surface
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.tencent.smtt.sdk.TbsReaderView
import com.xuexiang.xui.utils.i
import com.sylezo.user.core.base.BaseActivity
import com.sylezo.user.core.extension.uiThread
import com.sylezo.user.core.utils.FileUtils
import com.sylezo.user.core.utils.XDownloadListener
import com.sylezo.user.core.utils.XDownloadManager
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.matchParent
import java.io.File

@Suppress("DEPRECATION")
class FilePreviewActivity : BaseActivity(), TbsReaderView.ReaderCallback {
    companion object {
        /**
         * Both extras are read lazily by the activity; initView dereferences the title with !!, so
         * the title extra must be present.
         */
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, FilePreviewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {
    }

    private val url: String? by lazy {
        intent.getStringExtra("url")
    }
    private val titleText: String? by lazy {
        intent.getStringExtra("title")
    }
    private val tbsReaderView: TbsReaderView by lazy {
        TbsReaderView(activity, this)
    }
    /**
     * Returned from getLayoutId as the activity's content, so it exists before any reader view is
     * added to it in loadFile.
     */
    private val rootView: FrameLayout by lazy {
        FrameLayout(this).apply { layoutParams = ViewGroup.LayoutParams(matchParent, matchParent) }
    }
    /**
     * Stays 0 when the file was already complete and no download was started, so onDestroy then
     * pauses task id 0.
     */
    internal var singleTaskId = 0
    @SuppressLint("WrongConstant")
    private fun download() {
        val loading = i.c(this)
        loading.a("加载中")
        // The file name is the last path segment, so "a/b/doc.pdf" is saved as doc.pdf in the
        // "pdf" directory; a URL ending in "/" gives an empty name and the path becomes the
        // directory itself.
        val segments = url!!.split("/")
        val file = File("${getExternalFilesDir("pdf")!!.absolutePath}/${segments[segments.size - 1]}")
        // The completeness check runs off the main thread, while a new download is started back on
        // the UI thread.
        doAsync {
            //下载文件
            if (XDownloadManager.getInstance().isComplete(url, file.absolutePath)) {
                loadFile(file.absolutePath)
            } else {
                uiThread {
                    // The listener's started shows the loading object, downloaded hides it and
                    // opens task.targetFilePath, and error hides it, shows a toast and closes the
                    // activity.
                    singleTaskId = XDownloadManager.getInstance().start_download(url, file.absolutePath, object : XDownloadListener() {
                        @SuppressLint("WrongConstant")
                        override fun downloaded(task: BaseDownloadTask) {
                            if (loading.isShowing) loading.dismiss()
                            loadFile(task.targetFilePath)
                            LogUtils.d("下载完成")
                        }

                        override fun error(task: BaseDownloadTask, e: Throwable) {
                            if (loading.isShowing) loading.dismiss()
                            ToastUtils.showShort("文件加载错误")
                            finish()
                        }

                        override fun started(task: BaseDownloadTask) {
                            LogUtils.d("${task.id}开始下载")
                            loading.show()
                        }

                    })
                }
            }
        }
    }


    internal fun loadFile(filePath: String) {
        // Wrapped in uiThread because download calls this from the doAsync background block when
        // the file already exists.
        uiThread {
            val file = File(filePath)
            LogUtils.e("文件路径：$filePath")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) // 关闭强制暗黑
                tbsReaderView.setForceDarkAllowed(false)
            rootView.addView(tbsReaderView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
            // The type is derived from the file path and decides whether preOpen accepts the file;
            // if preOpen returns false, openFile is skipped and the reader stays empty.
            val fileType = FileUtils.getFileType(file.path)
            val bundle = Bundle()
            bundle.putString("filePath", file.path)
            bundle.putString("tempPath", FileUtils.createCachePath(this@FilePreviewActivity))
            if (tbsReaderView.preOpen(fileType, false)) {
                tbsReaderView.openFile(bundle)
            }
        }
    }

    private fun releaseView(){
        rootView.removeAllViews()
    }
    override fun initView() {
        // Title is set before the URL check, so a missing title throws even when the URL would
        // have closed the activity.
        setToolbar(titleText!!, true)
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        download()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val display = windowManager.defaultDisplay
        val rot = display.rotation
        // The size is read inside post so it reflects the layout after rotation; ROTATION_180
        // leaves the reader's size unchanged.
        if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270) {//横屏切换
            rootView.post {
                val width = rootView.width
                val heigth = rootView.height
                tbsReaderView.onSizeChanged(width, heigth)
            }
        } else if (rot == Surface.ROTATION_0) {  //竖屏切换
            rootView.post {
                val width = rootView.width
                val heigth = rootView.height
                tbsReaderView.onSizeChanged(width, heigth)
            }
        }
    }

    override fun onDestroy() {
        // Stops the reader and detaches it before pausing the download and letting the base class
        // finish destruction.
        tbsReaderView.onStop()
        releaseView()
        XDownloadManager.getInstance().pause_single(singleTaskId)
        super.onDestroy()
    }
    override fun getLayoutId(): FrameLayout = rootView
}
