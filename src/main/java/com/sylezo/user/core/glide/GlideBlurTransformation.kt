/*
 * A Glide BitmapTransformation that blurs by downscaling and smooth upscaling, with a fixed cache
 * key so all instances share cached results.
 */
package com.sylezo.user.core.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Blurs the image: it is shrunk eightfold and smoothly stretched back. */
class GlideBlurTransformation(context: Context) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // maxOf(1, …) keeps tiny images valid, e.g. 100x6 shrinks to 12x1 rather than a zero
        // height.
        val small = Bitmap.createScaledBitmap(toTransform, maxOf(1, toTransform.width / 8), maxOf(1, toTransform.height / 8), true)
        // Returns the source's own size, not outWidth by outHeight.
        return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("GlideBlurTransformation".toByteArray())
    }

    override fun equals(other: Any?) = other is GlideBlurTransformation

    override fun hashCode() = javaClass.hashCode()
}
