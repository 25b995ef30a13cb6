/*
 * Mutable name and id pair, where id defaults to -1 when omitted.
 */
package com.sylezo.user.bean

class DictBean(
    var name: String,
    var id: Int = -1
)
