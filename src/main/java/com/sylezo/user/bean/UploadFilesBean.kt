/*
 * Holds an upload response whose data is a mutable ArrayList of file records, serializable as a
 * whole.
 */
package com.sylezo.user.bean

import java.io.Serializable

data class UploadFilesBean(
    val code: Int,
    val data: ArrayList<Data>,
    val message: String
) : Serializable {
    /**
     * Data must stay Serializable too, or Java serialization of the outer object fails on its
     * list.
     */
    data class Data(
        val filepath: String,
        val id: Int,
        val name: String,
        val preview_url: String,
        val url: String
    ): Serializable
}
