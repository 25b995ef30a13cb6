/*
 * Holds a balance string, one page of records, and last_page for paging.
 */
package com.sylezo.user.bean

data class IntegralBean(val integral: String, val list: List<Data>, val last_page: Int) {
    /**
     * One record; amounts and times are strings, while ids are ints.
     */
    data class Data(
        val id: Int,
        val type: Int,
        val coin: String,
        val integral: String,
        val remarks: String,
        val note: String,
        val update_time: String,
        val create_time: String,
        val shop_id: Int,
        val shop_name: String,
        val uid: Int
    )
}
