/*
 * Declares two form-encoded Retrofit POSTs for spread data: a detail summary keyed only by the
 * token, and a paged list of SpreadUserBean.
 */
package com.sylezo.user.api

import com.sylezo.user.AppConfig
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.SpreadBean
import com.sylezo.user.bean.SpreadUserBean
import com.sylezo.user.core.network.CommonData

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SpreadApi {

    @FormUrlEncoded
    @POST("/api/user/spreadDetail")
    fun spreadDetailAsync(
            @Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<SpreadBean>>

    /**
     * Both page and type are required.
     */
    @FormUrlEncoded
    @POST("/api/user/spreadList")
    fun spreadListAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("page") page: Int,
            @Field("type") type: Int
    ): Deferred<CommonData<Page<SpreadUserBean>>>
}
