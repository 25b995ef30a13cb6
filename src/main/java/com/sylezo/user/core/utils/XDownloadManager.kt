package com.sylezo.user.core.utils

import com.liulishuo.filedownloader.FileDownloader
import com.sylezo.user.core.Initial
import java.io.File

/**
 * Downloads files with FileDownloader; a file stands at its path only once it is whole.
 */
class XDownloadManager private constructor() {

    fun isComplete(url: String?, path: String): Boolean = File(path).exists()

    /** Starts the download and answers its id. */
    fun start_download(url: String?, path: String, listener: XDownloadListener): Int =
        FileDownloader.getImpl().create(url).setPath(path).setListener(listener).start()

    fun pause_single(id: Int) {
        FileDownloader.getImpl().pause(id)
    }

    companion object {
        private val manager by lazy {
            FileDownloader.setup(Initial.mContext)
            XDownloadManager()
        }

        fun getInstance() = manager
    }
}
