/*
 * Holds an upload response in three nested levels: code and message on top, then Data wrapping one
 * File record.
 */
package com.sylezo.user.bean

data class UploadFileBean(
    val code: Int,
    val data: Data,
    val message: String
) {
    data class Data(
        val file: File
    ) {
        data class File(
            val filepath: String,
            val id: Int,
            val name: String,
            val preview_url: String,
            val url: String
        )
    }
}
