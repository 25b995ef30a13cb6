/*
 * Kotlin extension helpers shared across the app: a RecyclerView divider, string fallbacks,
 * picture-marker substitution and image loading into ImageViews through the generated Glide API.
 * Every image helper except loadScale builds its request from the application-wide
 * AppContext.context; loadScale uses the view's own context. The loaders differ in cache strategy,
 * placeholder and error drawables, and transforms (center crop with rounded corners, circle,
 * blur). None of the functions share state: each call builds its own request, and the request ends
 * with into, which binds the result to the view or to a custom target.
 */
package com.sylezo.user

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sylezo.user.core.glide.GlideApp
import com.sylezo.user.core.glide.GlideBlurTransformation
import com.sylezo.user.core.glide.GlideCircleTransform
import com.sylezo.user.core.glide.GlideRoundTransform
import com.sylezo.user.core.widget.DividerDecoration

/**
 * The line colour comes from R.color.line_color. Height is given in dp and converted to pixels, so
 * height = 1 gives one dp whatever the screen density. The two paddings are passed on unchanged.
 */
fun RecyclerView.divider(height: Int = 1, paddingLeft: Int = 0, paddingRight: Int = 0) {
    val decoration = DividerDecoration(
        ContextCompat.getColor(
            AppContext.context,
            R.color.line_color
        ), SizeUtils.dp2px(height.toFloat()), paddingLeft, paddingRight
    )
    decoration.setDrawLastItem(false)
    this.addItemDecoration(decoration)
}

/**
 * Because the receiver is a non-null String, only "" switches to the fallback, so "".empty("-")
 * returns "-" and "a".empty("-") returns "a".
 */
fun String.empty(re: String): String {
    return if (TextUtils.isEmpty(this)) re else this
}

/**
 * The receiver is not used: url only fills the format arguments of AppConfig.IMAGE_URL.
 */
fun Any.getImgUrl(url: String?): String {
    return String.format(AppConfig.IMAGE_URL, url)
}

fun Any.getRichString(s: String, pics: String): String {
    var result = s
    if (!TextUtils.isEmpty(s)) {
        // each "[*]" marker is replaced in order by the next picture url
        for (pic in pics.replace("，", ",").split(",")) {
            result = result.replaceFirst(
                "[*]",
                "[" + String.format("http://cdn.example/images/%s.jpg", pic.trim()) + "]"
            )
        }
    }
    return result.trim()
}

/**
 * DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk. The same
 * placeholder drawable is shown while loading and on failure.
 */
fun ImageView.load(path: String) {
    GlideApp.with(AppContext.context).load(path).diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
        .placeholder(R.drawable.ic_picture_placeholder)
        .error(R.drawable.ic_picture_placeholder)
        .into(this)
}

fun ImageView.load16Round(
    path: String,
    errorIcon: Int = R.drawable.ic_picture_placeholder,
    roundedCorners: Int = 10
) {
    // An empty path starts no request, so the view keeps whatever it already shows.
    if (path.isEmpty()) return
    // CenterCrop runs before the rounding, so the corners are cut on the cropped frame. DATA
    // caches only the fetched bytes, so the transforms run again on each load.
    GlideApp.with(AppContext.context).load(path).diskCacheStrategy(DiskCacheStrategy.DATA)
        .dontAnimate()
        .placeholder(R.drawable.ic_picture_placeholder)
        .error(errorIcon).transform(
            CenterCrop(),
            GlideRoundTransform(roundedCorners)
        ).into(this)
}

fun ImageView.load6Round(
    path: String,
    errorIcon: Int = R.drawable.ic_picture_placeholder,
    roundedCorners: Int = 6
) {
    // Same pipeline as load16Round and loadRound, with a default radius of 6 instead of 10.
    if (path.isEmpty()) return
    GlideApp.with(AppContext.context).load(path).diskCacheStrategy(DiskCacheStrategy.DATA)
        .dontAnimate()
        .placeholder(R.drawable.ic_picture_placeholder)
        .error(errorIcon).transform(
            CenterCrop(),
            GlideRoundTransform(roundedCorners)
        ).into(this)
}

fun ImageView.loadAvatar(
    path: Any,
    errorIcon: Int = R.mipmap.ic_avatar,
    circle: Boolean = true
) {
    // Only an Int resource id or a String path is loaded; any other type is silently ignored.
    if (path !is Int && path !is String) {
        return
    }
    // An Int always converts to digits, so only an empty String path returns early here.
    if (TextUtils.isEmpty(path.toString())) return
    val request = GlideApp.with(AppContext.context).load(path)
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .dontAnimate()
        .error(errorIcon)
    if (circle) {
        request.transform(
            GlideCircleTransform()
        )
    }
    request
        .into(this)
}

fun ImageView.loadBlur(path: String) {
    GlideApp.with(AppContext.context).load(path)
        .apply(
            RequestOptions().transform(
                GlideBlurTransformation(AppContext.context)
            ).transform(CenterCrop())
        )
        .into(this)
}

/**
 * Both the memory cache and the disk cache are bypassed, so every call fetches the image again.
 */
fun ImageView.loadNoCache(path: String) {
    GlideApp.with(AppContext.context).load(path)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        // 不使用"内存缓存"
        .into(this)
}

fun ImageView.loadRound(
    path: String,
    errorIcon: Int = R.drawable.ic_picture_placeholder,
    roundedCorners: Int = 10
) {
    if (path.isEmpty()) return
    GlideApp.with(AppContext.context).load(path).diskCacheStrategy(DiskCacheStrategy.DATA)
        .dontAnimate()
        .placeholder(R.drawable.ic_picture_placeholder)
        .error(errorIcon).transform(
            CenterCrop(),
            GlideRoundTransform(roundedCorners)
        ).into(this)
}

fun ImageView.loadScale(
    src: Any,
    width: Int,
    defaultIcon: Int = -1,
    errorIcon: Int = -1,
    transformation: Transformation<Bitmap>? = null
) {
    // thumbnail(0.4f) first shows a copy at 40% size while the full image loads. A value of -1 for
    // either icon means that drawable is not set.
    val request = GlideApp.with(context).asDrawable().load(src).thumbnail(0.4f)
    transformation?.let {
        request.transform(it)
    }
    if (defaultIcon != -1) {
        request.placeholder(defaultIcon)
    }
    if (errorIcon != -1) {
        request.error(errorIcon)
    }
    request
            .into(object : CustomTarget<Drawable>() {

                private fun loadDrawable(resource: Drawable) {
                    //计算出高度比例
                    val ratio = resource.intrinsicWidth.toFloat() / resource.intrinsicHeight
                    //获取最终展示高度
                    val layoutParams = layoutParams
                    // The width is fixed and the height follows the drawable's aspect ratio. For
                    // example, a 1200x800 image gives ratio 1.5, so width 600 yields height 400.
                    layoutParams.height = (width / ratio).toInt()
                    layoutParams.width = width
                    setLayoutParams(layoutParams)
                    //将缩放后的图片进行展示
                    setImageDrawable(resource)
                }

                // Placeholder and error drawables also resize the view using their own intrinsic
                // proportions.
                override fun onLoadCleared(placeholder: Drawable?) {
                    placeholder?.let {
                        loadDrawable(it)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    errorDrawable?.let {
                        loadDrawable(it)
                    }
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    placeholder?.let {
                        loadDrawable(it)
                    }
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    loadDrawable(resource)
                }
            })
}

fun TextView.setDrawableRight(drawableId: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableId)
    if (drawable != null) {
        // setCompoundDrawables draws nothing without bounds, so the drawable is given its minimum
        // size. If the drawable resolves to null, the view is left unchanged.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        setCompoundDrawables(null, null, drawable, null)
    }
}

fun ImageView.loadRound(path: Int, errorIcon: Int = R.drawable.ic_picture_placeholder, roundedCorners: Int = 10) {
    // This overload for resource ids does no empty check and keeps Glide's default cache strategy.
    GlideApp.with(AppContext.context).load(path)
            .placeholder(R.drawable.ic_picture_placeholder)
            .transform(CenterCrop(), GlideRoundTransform(roundedCorners)).into(this)
}
