// A small working replacement for the image viewer ImagePreview (cc.shinichi.library), which no
// registry here serves: a full-screen dialog that pages through the images (loaded by Glide) from
// the given index, with "n/total" shown; a tap closes it. The one-letter names are the files' ones.
package cc.shinichi.library

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide

class ImagePreview private constructor() {
    private var context: Context? = null
    private var index = 0
    private var images: List<String> = emptyList()

    /** The viewer's four display options; this plain viewer keeps them but has no such controls. */
    val options = BooleanArray(4)

    fun a(context: Context) = apply { this.context = context }
    fun b(index: Int) = apply { this.index = index }
    fun a(images: List<String>) = apply { this.images = images }
    fun a(option: Boolean) = apply { options[0] = option }
    fun b(option: Boolean) = apply { options[1] = option }
    fun c(option: Boolean) = apply { options[2] = option }
    fun d(option: Boolean) = apply { options[3] = option }

    /** Shows the viewer. */
    fun y() {
        val context = context ?: return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val counter = TextView(context).apply { setTextColor(Color.WHITE); textSize = 16f; text = "${index + 1}/${images.size}" }
        val pager = ViewPager2(context)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = images.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(-1, -1)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setOnClickListener { dialog.dismiss() }
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                Glide.with(holder.itemView).load(images[position]).into(holder.itemView as ImageView)
            }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                counter.text = "${position + 1}/${images.size}"
            }
        })
        pager.setCurrentItem(index, false)
        dialog.setContentView(FrameLayout(context).apply {
            setBackgroundColor(Color.BLACK)
            addView(pager, FrameLayout.LayoutParams(-1, -1))
            addView(counter, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = 48 })
        })
        dialog.show()
    }

    companion object {
        private val instance = ImagePreview()

        /** The one viewer. */
        @JvmStatic
        fun z() = instance
    }
}
