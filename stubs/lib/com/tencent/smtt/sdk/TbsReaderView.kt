// A plain stand-in for the X5 document reader (com.tencent.smtt.sdk.TbsReaderView), ahead of the served
// tbssdk 44286 on the class path: that jar keeps the class, but its constructor always throws "Current
// SDK not support TbsReaderView", and the X5 core that renders documents comes from Tencent at run
// time, which can't be had. This one takes every file type and shows the opened file's name and size.
package com.tencent.smtt.sdk

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import java.io.File

class TbsReaderView(context: Context, @Suppress("UNUSED_PARAMETER") callback: ReaderCallback?) : FrameLayout(context) {

    interface ReaderCallback {
        fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?)
    }

    private val page = TextView(context).also { addView(it) }

    fun preOpen(fileType: String, download: Boolean): Boolean = true

    fun openFile(bundle: Bundle) {
        val file = File(bundle.getString("filePath") ?: return)
        page.text = String.format("%s\n%d B", file.name, file.length())
    }

    fun onStop() {}

    fun onSizeChanged(width: Int, height: Int) {}
}
