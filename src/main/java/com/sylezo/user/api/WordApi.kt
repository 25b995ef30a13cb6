/*
 * Declares the Retrofit endpoints of the word-reciting feature: glossary, study and mastery marks,
 * home data, word lists, daily tasks, study time, and review lists and records. Every method is a
 * POST under reciting_words that returns a Deferred of CommonData around its payload, so callers
 * await it inside a coroutine. Methods with fields are form-encoded; the two without any fields
 * leave off @FormUrlEncoded, because Retrofit rejects a form-encoded method that has no fields.
 * Kotlin defaults fill in the optional arguments at the call site, and a non-null String field is
 * still sent even when empty.
 */
package com.sylezo.user.api

import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.LearningTasksBean
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.ReviewRecordBean
import com.sylezo.user.bean.ReviewTimeBean
import com.sylezo.user.bean.WordBean
import com.sylezo.user.bean.WordHomeBean
import com.sylezo.user.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Ids are typed per call: book_id is Int for word lists, tasks and setTasks but a String for
 * studyTimeAsync. Form encoding sends both as text.
 */
interface WordApi {

    //我的生词库
    @FormUrlEncoded
    @POST("/api/reciting_words/myGlossary")
    fun myGlossaryAsync(
        @Field("type") type: Int,
        @Field("search_date") search_date: String = "",
        @Field("date_sort") date_sort: String = "",
        @Field("page") page: Int = 1
    ): Deferred<CommonData<Page<WordBean>>>


    //单词学习掌握
    @FormUrlEncoded
    @POST("/api/reciting_words/masterWord")
    fun masterWordAsync(@Field("word_id") word_id: Int): Deferred<CommonData<String>>

    //单词学习伊始
    @FormUrlEncoded
    @POST("/api/reciting_words/studyWord")
    fun studyWordAsync(@Field("word_id") word_id: Int): Deferred<CommonData<String>>

    //主页信息
    @POST("/api/reciting_words/homepage")
    fun wordHomeAsync(): Deferred<CommonData<WordHomeBean>>

    //学习词汇列表
    @FormUrlEncoded
    @POST("/api/reciting_words/wordList")
    fun wordListAsync(@Field("book_id") book_id: Int): Deferred<CommonData<List<WordBean>>>

    //学习时间提交
    @FormUrlEncoded
    @POST("/api/reciting_words/studyTime")
    fun studyTimeAsync(
        @Field("book_id") book_id: String,
        @Field("second") second: Int
    ): Deferred<CommonData<CommitBean>>

    //添加复习学习时间
    @FormUrlEncoded
    @POST("/api/reciting_words/addReviewRecord")
    fun addReviewRecordAsync(
        @Field("review_id") review_id: String,
        @Field("second") second: Int
    ): Deferred<CommonData<CommitBean>>


    /**
     * Same list shape as wordListAsync, but chosen by an Int type instead of a book id.
     */
    @FormUrlEncoded
    @POST("api/reciting_words/view_words")
    fun view_wordsAsync(@Field("type")type:Int): Deferred<CommonData<List<WordBean>>>

    //课本学习任务获取
    @FormUrlEncoded
    @POST("/api/reciting_words/learningTasks")
    fun learningTasksAsync(@Field("book_id") book_id: Int): Deferred<CommonData<LearningTasksBean>>

    //设置每日任务
    @FormUrlEncoded
    @POST("/api/reciting_words/setTasks")
    fun setTasksAsync(@Field("book_id") book_id: Int, @Field("num") num: String): Deferred<CommonData<String>>


    /**
     * Takes a type and an optional study_date, which defaults to empty.
     */
    @FormUrlEncoded
    @POST("/api/reciting_words/reviewRoday")
    fun reviewRodayAsync(
        @Field("type") type: Int,
        @Field("study_date") study_date: String = ""
    ): Deferred<CommonData<List<WordBean>>>


    @POST("/api/reciting_words/reviewRecord")
    fun reviewRecordAsync(): Deferred<CommonData<List<ReviewRecordBean>>>

    /**
     * review_id is a String here, as in addReviewRecordAsync.
     */
    @FormUrlEncoded
    @POST("/api/reciting_words/reviewRecordWord")
    fun reviewRecordWordAsync(@Field("review_id") review_id: String): Deferred<CommonData<List<WordBean>>>


    /**
     * Unlike reviewRodayAsync, study_date has no default here, so callers must pass it.
     */
    @FormUrlEncoded
    @POST("/api/reciting_words/reviewWordList")
    fun reviewWordListAsync(@Field("study_date") study_date: String): Deferred<CommonData<List<WordBean>>>

    /**
     * Returns one page of review times. order_date sends "desc" unless the caller passes another
     * value.
     */
    @FormUrlEncoded
    @POST("/api/reciting_words/reviewList")
    fun reviewTimeListAsync(
        @Field("page") page: Int,
        @Field("search_date") search_date: String,
        @Field("order_date") order_date: String = "desc"
    ): Deferred<CommonData<Page<ReviewTimeBean>>>

}
