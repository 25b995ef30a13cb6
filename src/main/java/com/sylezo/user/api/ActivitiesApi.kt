/*
 * Declares the Retrofit endpoints for activities, the task (sign-in) page, the clock-in calendar
 * and the clock-in action. Every method is a POST whose result comes back as a Deferred holding
 * CommonData, so callers await it from a coroutine. Joining an activity sends the activity id,
 * name, moblie and school as form fields.
 */
package com.sylezo.user.api

import com.sylezo.user.bean.ActivitieBean
import com.sylezo.user.bean.DateBean
import com.sylezo.user.bean.SignBean
import com.sylezo.user.bean.TaskBean
import com.sylezo.user.core.network.CommonData

import java.util.ArrayList

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ActivitiesApi {

    /**
     * 活动列表
     */
    @FormUrlEncoded
    @POST("/api/huodong/index")
    fun activityListAsync(
        @Field("type")type:Int
    ): Deferred<CommonData<List<ActivitieBean>>>

    /**
     * 活动详情
     */
    @FormUrlEncoded
    @POST("/api/huodong/detail")
    fun activityDetailAsync(
        @Field("id")id:Int
    ): Deferred<CommonData<ActivitieBean>>

    /**
     * 参与活动
     */
    @FormUrlEncoded
    @POST("/api/huodong/canyuHuodong")
    fun canyuHuodongAsync(
        @Field("huodong_id")id:Int,
        @Field("name")name:String,
        @Field("moblie")moblie:String,
        @Field("school")school:String
    ): Deferred<CommonData<String>>

    /**
     * 签到页面数据
     */
    @POST("/api/task/index")
    fun taskAsync(): Deferred<CommonData<TaskBean>>

    /**
     * 获取打卡日历
     */
    @FormUrlEncoded
    @POST("/api/reciting_words/getClockDate")
    fun getMonthListAsync(
        @Field("type")type:Int
    ): Deferred<CommonData<ArrayList<DateBean>>>

    /**
     * 签到
     */
    @POST("/api/reciting_words/clockStudy")
    fun clockStudyAsync(): Deferred<CommonData<SignBean>>
}
