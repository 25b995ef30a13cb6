/*
 * Pairs a date string with an integer clock flag, and is Serializable for Java object
 * serialization.
 */
package com.sylezo.user.bean

import java.io.Serializable

data class DateBean(
    val clock_date: String,
    val is_clock: Int
) : Serializable
