/*
 * Immutable holders for a task payload: lists of ActiveReward and TodayTask entries plus a
 * week_activity string, with coin amounts kept as String.
 */
package com.sylezo.user.bean

data class TaskBean(
    val active_reward: List<ActiveReward>,
    val today_task: List<TodayTask>,
    val week_activity: String
) {
    data class ActiveReward(
        val active: String,
        val coin: String,
        val create_time: Int,
        val id: Int,
        val is_receive: Int
    )

    /**
     * create_time is typed Any here, unlike ActiveReward's Int, so readers must cast it before
     * use.
     */
    data class TodayTask(
        val activity: String,
        val coin: String,
        val create_time: Any,
        val id: Int,
        val is_check: Int,
        val is_receive: Int,
        val title: String,
        val type: Int,
        val type_value: Int
    )
}
