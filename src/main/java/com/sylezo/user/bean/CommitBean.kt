/*
 * A plain class rather than a data class, so instances compare by identity, and every property
 * stays mutable.
 */
package com.sylezo.user.bean

class CommitBean(
    var record_id: Int,
    var is_thumbs: Int,
    var is_collect: Int,
    var study_date_count: String,
    var study_time: String,
    var pay_sn: String,
    var total_day: String,
    var total_second: String,
)
