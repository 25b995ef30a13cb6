/*
 * Holds one user record as six read-only string fields in a data class.
 */
package com.sylezo.user.bean

data class SpreadUserBean (
    val id:String,
    val user_login:String,
    val user_nickname:String,
    val avatar:String,
    val spread_uid:String,
    val recommend_money:String,
)
