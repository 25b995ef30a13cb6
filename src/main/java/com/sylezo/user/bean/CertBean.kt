/*
 * Carries one certificate record as a read-only, serializable data class.
 */
package com.sylezo.user.bean

import java.io.Serializable

/**
 * All times are held as strings here, whereas BrandBean holds them as Int.
 */
data class CertBean(
    val id: Int,
    val cert_id: Int,
    val class_id: Int,
    val name: String,
    val cert_name: String,
    val class_name: String,
    val url: String,
    val content: String,
    val teache_name:String,
    val update_time:String,
    val cert_url:String,
    val create_time:String
):Serializable
