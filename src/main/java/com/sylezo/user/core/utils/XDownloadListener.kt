package com.sylezo.user.core.utils

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

/**
 * Hears a download's start, end and failure; the rest of FileDownloader's events are not needed.
 */
abstract class XDownloadListener : FileDownloadListener() {

    abstract fun downloaded(task: BaseDownloadTask)

    override fun completed(task: BaseDownloadTask) = downloaded(task)

    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun warn(task: BaseDownloadTask) {}
}
