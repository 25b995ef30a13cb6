/*
 * Holds one file resource's cover, URL, suffix and title; Serializable lets whole instances pass
 * through Java object serialization.
 */
package com.sylezo.user.bean

import java.io.Serializable

data class ResourseBean (
        val cover_url: String,//封面图片路径
        val teacher_name: String ,//名稱
        val create_time: String,//时间
        val file_type: Int,//文件类型
        val file_url: String,//文件路径
        val id: Int,
        val status: Int,
        val suffix: String,//文件后缀
        val title: String,//文件名称
        val uid: Int
): Serializable
