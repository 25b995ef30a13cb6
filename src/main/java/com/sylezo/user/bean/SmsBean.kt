/*
 * Immutable single-field holder whose code is kept as a String.
 */
package com.sylezo.user.bean

data class SmsBean(
    val code: String
)
