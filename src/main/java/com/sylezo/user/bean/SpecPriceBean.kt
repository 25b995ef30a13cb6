/*
 * Plain class with equality by reference; only name must be supplied, the rest have defaults.
 */
package com.sylezo.user.bean

class SpecPriceBean(
    var name: String,
    var price: String = "",
    var original_price: String = "",
    var inventory: String = ""
)
