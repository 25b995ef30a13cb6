package com.sylezo.user.api

import com.sylezo.user.bean.AlbumBean
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit service for micro-lessons, albums and knowledge-tree videos. weikeListAsync defaults
 * is_recommend to -1, but albumCategoryAsync defaults it to 1, and paging starts at page 1.
 * addViewAsync sends its id parameter under the field name "video_id".
 */
interface VideoApi {

    /**
     * 微课
     */
    @FormUrlEncoded
    @POST("/api/treasure/weikeList")
    fun weikeListAsync(
        @Field("is_recommend") is_recommend: Int = -1,
        @Field("page") page: Int = 1
    ): Deferred<CommonData<Page<VideoBean>>>

    /**
     * 微课详情
     */
    @FormUrlEncoded
    @POST("/api/treasure/weikeDetail")
    fun weikeDetailAsync(
        @Field("id") id: Int
    ): Deferred<CommonData<VideoBean>>

    /**
     * 微课专辑分类
     */
    @FormUrlEncoded
    @POST("/api/treasure/albumCategory")
    fun albumCategoryAsync(
        @Field("is_recommend") is_recommend: Int = 1,
        @Field("page") page: Int = 1
    ): Deferred<CommonData<Page<VideoBean>>>

    /**
     * 全部专辑
     */
    @FormUrlEncoded
    @POST("/api/treasure/albumList")
    fun albumListAsync(
        @Field("category_id") category_id: Int
    ): Deferred<CommonData<AlbumBean>>

    /**
     * 微课专辑详情
     */
    @FormUrlEncoded
    @POST("/api/treasure/albumDetail")
    fun albumDetailAsync(
        @Field("id") id: Int
    ): Deferred<CommonData<VideoBean>>

    /**
     * 观看记录
     */
    @FormUrlEncoded
    @POST("/api/treasure/viewRecord")
    fun viewRecordAsync(@Field("page") page: Int): Deferred<CommonData<Page<VideoBean>>>

    /**
     * 添加观看和记录
     * @param type 视频类型（1微课，4专辑，5知识树）
     * @param id 视频ID
     * @param second 上传时长
     * @param jindu 播放到的时长
     */
    @FormUrlEncoded
    @POST("/api/task/setVideTime")
    fun addViewAsync(
        @Field("video_id") id: Int, @Field("second") second: Int,
        @Field("jindu") jindu: String, @Field("type") type: Int
    ): Deferred<CommonData<String>>

    /**
     * 知识树视频详情
     */
    @FormUrlEncoded
    @POST("/api/test_questions/knowledgeDetail")
    fun knowledgeDetailAsync(
        @Field("id") id: Int
    ): Deferred<CommonData<VideoBean>>
}
