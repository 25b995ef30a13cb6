/*
 * Summarises earnings with reward amounts as Double, totals and proportions as strings, and a list
 * of monthly entries.
 */
package com.sylezo.user.bean

data class EarningAnalysisBean(
    val month_list: List<Month>,   // 月收益分析
    val recommend_proportion: String,
    val recommend_reward: Double,  // 返现
    val task_proportion: String,
    val task_reward: Double,       // 当前累积任务收益
    val total_cash_money: String,  // 累积提现金额
    val total_profit: String       // 累积收益
    ) {
    /**
     * Each entry pairs a month label with its amount, and data class equality compares all four
     * fields.
     */
    data class Month(
        val begin: Int,            // 月开始时间
        val end: Int,              // 月结束时间
        val money: Double,         // 月收益额
        val month: String          // 收益月份
        )
}
