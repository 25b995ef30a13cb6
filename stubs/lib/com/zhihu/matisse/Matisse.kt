// A small working replacement for Matisse (com.zhihu.matisse), which no registry here serves: it
// hands on to the system's picker (and, with capture, the camera) and gives back the chosen images
// as files in the app's cache, at most maxSelectable of them.
package com.zhihu.matisse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.util.EnumSet

enum class MimeType(val type: String) {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp");

    companion object {
        @JvmStatic
        fun ofImage(): Set<MimeType> = EnumSet.allOf(MimeType::class.java)
    }
}

class Matisse private constructor(private val activity: Activity) {

    fun choose(types: Set<MimeType>) = SelectionCreator(activity, types)

    companion object {
        private var context: Context? = null
        private var max = 1
        private var photo: File? = null
        private var lastData: Intent? = null
        private var lastPaths: List<String> = emptyList()

        @JvmStatic
        fun from(activity: Activity) = Matisse(activity)

        /** The files of the images picked (or the photo taken) for this result. */
        @JvmStatic
        fun obtainPathResult(data: Intent?): List<String> {
            // Paths rest on state kept by the last forResult in this process (context, max,
            // photo), unlike Matisse, which reads them from the result intent's extras; before any
            // forResult, or after the process restarts, this gives an empty list.
            if (data != null && data === lastData) return lastPaths
            val uris = ArrayList<Uri>()
            data?.clipData?.let { for (i in 0 until it.itemCount) uris.add(it.getItemAt(i).uri) }
            if (uris.isEmpty()) data?.data?.let { uris.add(it) }
            val context = context ?: return emptyList()
            lastData = data
            lastPaths = if (uris.isEmpty()) listOfNotNull(photo?.takeIf { it.length() > 0 }?.path)
            else uris.take(max).mapIndexed { i, uri ->
                val file = File(context.cacheDir, "matisse_${System.currentTimeMillis()}_$i.jpg")
                context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                file.path
            }
            return lastPaths
        }
    }

    class SelectionCreator internal constructor(private val activity: Activity, private val types: Set<MimeType>) {
        private var maxSelectable = 1
        private var capture = false
        private var strategy: CaptureStrategy? = null

        fun maxSelectable(count: Int) = apply { maxSelectable = count }
        fun capture(enable: Boolean) = apply { capture = enable }
        fun captureStrategy(strategy: CaptureStrategy) = apply { this.strategy = strategy }

        /** Looks of Matisse's own grid, which the system picker does not take. */
        fun gridExpectedSize(size: Int) = this
        fun theme(themeId: Int) = this
        fun thumbnailScale(scale: Float) = this
        fun imageEngine(engine: GlideEngine) = this

        fun forResult(requestCode: Int) {
            context = activity.applicationContext
            max = maxSelectable
            photo = null
            var intent = Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, types.map { it.type }.toTypedArray())
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
            val strategy = strategy
            if (capture && strategy != null) {
                // isPublic is ignored: the photo always goes under the app's own Pictures folder,
                // while Matisse puts a public photo in the shared Pictures directory.
                val dir = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), strategy.directory)
                val file = File(dir.apply { mkdirs() }, "IMG_${System.currentTimeMillis()}.jpg").also { photo = it }
                val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, strategy.authority, file))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent = Intent.createChooser(intent, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera))
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
