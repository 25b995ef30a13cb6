package com.sylezo.user.core.utils

import android.content.Context
import java.io.File

object FileUtils {

    /** The file's extension in lower case, e.g. "pdf"; empty when it has none. */
    fun getFileType(path: String): String = File(path).extension.lowercase()

    /** A folder in the app's cache for the reader's temporary files, made when missing. */
    fun createCachePath(context: Context): String {
        val dir = File(context.cacheDir, "reader")
        dir.mkdirs()
        return dir.absolutePath
    }
}
