/*
 * Holds one choice as a pair of strings, compared by value.
 */
package com.sylezo.user.bean

data class Option(
        val option:String,
        val option_txt:String
)
