/*
 * Login result with token and mobile, plus is_shop as an Int.
 */
package com.sylezo.user.bean

data class LoginBean(val is_shop: Int,  val mobile: String, val token: String)
