/*
 * Declares the Retrofit endpoints behind the discover and practice screens. These cover category
 * lists for the practice modes, exam-paper lists by category, a paged practice-record list
 * filtered by day and question type, the daily study task list and the reporting of progress, and
 * the package list, detail and purchase calls. Each method posts and returns a Deferred CommonData
 * that the caller awaits in a coroutine. None of these methods sends a token field.
 */
package com.sylezo.user.api

import com.sylezo.user.bean.BaoBanBean
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.DiscoverBean
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.bean.LearningTasksBean
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.PracticeRecordBean
import com.sylezo.user.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DiscoverApi {

    //专项练习——选择题
    @POST("/api/category/specialCategory")
    fun specialCategoryAsync(): Deferred<CommonData<List<DiscoverBean>>>
    //听力同步
    @POST("/api/Category/tongbuCategory")
    fun tongbuCategoryAsync(): Deferred<CommonData<List<DiscoverBean>>>
    //历年真题——选择题
    @POST("/api/category/tingliCategory")
    fun tingliCategoryAsync(): Deferred<CommonData<List<DiscoverBean>>>
    //专项练习——选择题
    @POST("/api/category/WordLXCategory")
    fun wordLXCategoryAsync(): Deferred<CommonData<List<DiscoverBean>>>

    //模拟考试
    @POST("/api/category/GKCategory")
    fun gkCategoryAsync(): Deferred<CommonData<List<ExamPaperBean>>>
    //模拟考试——试卷列表
    @FormUrlEncoded
    @POST("/api/category/GKShijuan")
    fun gkShijuanAsync(
        @Field("category_id") category_id: Int
    ): Deferred<CommonData<List<ExamPaperBean>>>

    //记录列表
    @FormUrlEncoded
    @POST("/api/test_questions/recordList")
    fun recordListAsync(
        @Field("day") day: Int, // 1今天 2昨天 3一周内
        @Field("ques_type") ques_type: Int,
        @Field("page") page: Int
    ): Deferred<CommonData<Page<PracticeRecordBean>>>


    /**
     * 今日学习任务列表
     */
    @POST("/api/find/setList")
    fun getListAsync(): Deferred<CommonData<LearningTasksBean>>

    /**
     * 计划完成进度
     * num \ num 已经学习数量
     */
    @FormUrlEncoded
    @POST("/api/find/studySet")
    fun setListAsync(
        @Field("num") num: String
    ): Deferred<CommonData<String>>

    /**
     * 包班列表
     */
    @POST("/api/baoban/index")
    fun baobanAsync(): Deferred<CommonData<List<BaoBanBean>>>

    /**
     * 包班详情
     * id \id
     */
    @FormUrlEncoded
    @POST("/api/baoban/detail")
    fun baobanDetailAsync(
        @Field("id") id: Int
    ): Deferred<CommonData<BaoBanBean>>

    /**
     * 包班兑换
     * pay_type \pay_type 支付类型 2银行卡支付 3支付宝支付 4 微信支付
     * id \id 包办id
     */
    @FormUrlEncoded
    @POST("/api/baoban/addShopMoney")
    fun addShopMoneyAsync(
        @Field("pay_type") pay_type: Int,
        @Field("id") id: Int
    ): Deferred<CommonData<CommitBean>>
}
