/*
 * Rounds corners by a dp radius; the radius is part of the cache key, equals and hashCode, so each
 * radius is cached apart.
 */
package com.sylezo.user.core.glide

import android.graphics.Bitmap
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Rounds the corners by [radius] dp. */
class GlideRoundTransform(private val radius: Int) : BitmapTransformation() {

    /**
     * dp turns into px by screen density, e.g. radius 4 on a 3x screen gives 12px corners.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, ConvertUtils.dp2px(radius.toFloat()))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("GlideRoundTransform$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is GlideRoundTransform && other.radius == radius

    /**
     * Equal radii give equal hashes, matching equals.
     */
    override fun hashCode() = radius
}
