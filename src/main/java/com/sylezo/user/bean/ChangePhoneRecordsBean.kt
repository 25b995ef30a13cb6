/*
 * Holds one phone-number change record with read-only fields.
 */
package com.sylezo.user.bean

/**
 * Unlike the other two beans it does not implement Serializable, so Java serialization rejects it.
 */
data class ChangePhoneRecordsBean(
    val change_reason: String,
    val create_time: String,
    val id: Int,
    val new_mobile: String,
    val old_moblie: String,
    val reason: String,
    val shop_id: Int,
    val status: Int,
    val status_txt: String,
    val uid: Int,
    val update_time: String

)
