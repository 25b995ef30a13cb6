/*
 * One read-only summary that nests per-category and per-month amounts in their own data classes.
 */
package com.sylezo.user.bean

data class ConsumeAnalysisBean(
    val category_key: List<String>,
    val category_value: List<CategoryValue>,
    val month_list: List<Month>,
    val order_count: Int,
    val order_coupon_money: String,//优惠卷
    val jieyue_money:String,
    val order_delivery_fee:String,
    val order_total_money: String
) {
    /**
     * Money is a Double here, while the summary's totals above are Strings.
     */
    data class CategoryValue(
        val money: Double,
        val name: String,
        val proportion: Int
    )

    /**
     * Begin and end are Ints, stored beside a String month label.
     */
    data class Month(
        val begin: Int,
        val end: Int,
        val money: Double,
        val month: String
    )
}
