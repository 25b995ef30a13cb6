/*
 * Declares a one-method callback that reports an upload's resulting url.
 */
package com.sylezo.user.utils

interface UploadCallback {
    fun success(url:String)
}
