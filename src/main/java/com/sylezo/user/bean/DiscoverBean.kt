/*
 * Describes a category with counts, a correct_rate string, a VIP flag, a parent id and a sort key,
 * plus a list of child entries that repeat those fields and add is_answer.
 */
package com.sylezo.user.bean

data class DiscoverBean(
    val child: List<Child>,
    val correct_rate: String,
    val create_time: Int,
    val id: Int,
    val is_vip: Int,
    val my_num: Int,
    val name: String,
    val parent_id: Int,
    val sort: Int,
    val total: Int
) {
    /**
     * Only is_answer is a var, so it is the one field that can change after construction.
     */
    data class Child(
        val correct_rate: String,
        val create_time: Int,
        val id: Int,
        var is_answer: Int,
        val is_vip: Int,
        val my_num: Int,
        val name: String,
        val parent_id: Int,
        val sort: Int,
        val total: Int
    )
}
