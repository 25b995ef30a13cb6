/*
 * Serializable, so it can be passed through Java serialization; rates and counts are strings,
 * create_time an Int.
 */
package com.sylezo.user.bean

import java.io.Serializable

class KnowledgeBean(
    val create_time: Int,
    val id: Int,
    val knowledge_id: Int,
    val is_vip: Int,
    val shifenlv: String,
    val question_count: String,
    val title: String,
    val video_image: String,
    val video_url: String
) : Serializable {}
