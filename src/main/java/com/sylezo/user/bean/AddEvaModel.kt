/*
 * Mutable data holder pairing a goods id and specprice id with comment text, a pic string and an
 * integer goods score.
 */
package com.sylezo.user.bean

data class AddEvaModel(
    var goods_id: Int,
    var specprice_id: String,
    var comment: String,
    var pic: String,
    var goods_score: Int
)
