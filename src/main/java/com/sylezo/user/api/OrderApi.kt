/*
 * Declares the Retrofit endpoints for orders after purchase: order counts and lists, order detail,
 * cancelling and finishing, refunds and their return shipping, logistics lookups and posting a
 * review. Each one is a form-encoded POST returning a Deferred of CommonData, and token defaults
 * to AppConfig.TOKEN, read at call time. Calls on an existing refund take refund_id, while the
 * order calls take order_id.
 */
package com.sylezo.user.api

import com.sylezo.user.AppConfig
import com.sylezo.user.bean.LogisticsBean
import com.sylezo.user.bean.LogisticsInfoBean
import com.sylezo.user.bean.OrderBean
import com.sylezo.user.bean.OrderNumBean
import com.sylezo.user.bean.Page
import com.sylezo.user.core.network.CommonData

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OrderApi {

    /**
     * Returns one List of OrderNumBean, and is_shop is sent as 0 unless the caller overrides it.
     */
    @FormUrlEncoded
    @POST("/api/order/getOrderStatistical")
    fun getOrderStatisticalAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("is_shop") is_shop: Int = 0
    ): Deferred<CommonData<List<OrderNumBean>>>

    /**
     * Pages orders, and both status and page are required.
     */
    @FormUrlEncoded
    @POST("/api/order/getOrderList")
    fun getOrderListAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("status") status: Int,
            @Field("page") page: Int
    ): Deferred<CommonData<Page<OrderBean>>>


    /**
     * Maps the Kotlin parameter order_id onto the form field id.
     */
    @FormUrlEncoded
    @POST("/api/goods/orderDetail")
    fun getOrderInfoAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("id") order_id: Int
    ): Deferred<CommonData<OrderBean>>


    /**
     * The note is required, and an empty string is still sent as note=.
     */
    @FormUrlEncoded
    @POST("/api/order/cancelOrder")
    fun cancelOrderAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int, @Field("note") note: String
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/order/finishOrder")
    fun finishOrderAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/refund/cancelRefund")
    fun cancelRefundAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("refund_id") refund_id: Int
    ): Deferred<CommonData<String>>

    /**
     * handle and note go as strings and refund_type as an int, and none of them has a default.
     */
    @FormUrlEncoded
    @POST("/api/refund/refundOrder")
    fun refundOrderAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int, @Field("handle") handle: String, @Field("refund_type") refund_type: Int, @Field("note") note: String
    ): Deferred<CommonData<String>>

    @FormUrlEncoded
    @POST("/api/refund/againRefund")
    fun againRefundAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("refund_id") refund_id: Int
    ): Deferred<CommonData<String>>

    /**
     * Posts to the refund returnLogistic path, pairing refund_id with logistics_id and the
     * logistics_no string.
     */
    @FormUrlEncoded
    @POST("/api/refund/returnLogistic")
    fun shippingOrderAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("refund_id") refund_id: Int, @Field("logistics_id") logistics_id: Int, @Field("logistics_no") logistics_no: String
    ): Deferred<CommonData<String>>

    /**
     * Pages refund orders, with is_shop defaulting to 0 and page required.
     */
    @FormUrlEncoded
    @POST("/api/refund/getReundingOrder")
    fun getReundingOrderAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("is_shop") is_shop: Int = 0,
            @Field("page") page: Int
    ): Deferred<CommonData<Page<OrderBean>>>

    /**
     * Returns the refund's details parsed as an OrderBean.
     */
    @FormUrlEncoded
    @POST("/api/refund/getRefundInfo")
    fun getRefundInfoAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("refund_id") refund_id: Int
    ): Deferred<CommonData<OrderBean>>


    /**
     * Sends only the token and gets back the whole logistics list, unpaged.
     */
    @FormUrlEncoded
    @POST("/api/Logistics/getLogisticsList")
    fun getLogisticsListAsync(
            @Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<List<LogisticsBean>>>

    /**
     * Looks up a LogisticsInfoBean by order_id, while refundLogisticsAsync looks up the same type
     * by refund_id.
     */
    @FormUrlEncoded
    @POST("/api/logistics/getOrderLogistics")
    fun getLogisticsAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int
    ): Deferred<CommonData<LogisticsInfoBean>>

    @FormUrlEncoded
    @POST("/api/Logistics/refundLogistics")
    fun refundLogisticsAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("refund_id") refund_id: Int
    ): Deferred<CommonData<LogisticsInfoBean>>

    /**
     * The scores are Floats sent in their toString form, so 4.5f becomes 4.5. Each comment_info
     * element becomes its own comment_info[] field, and an empty array sends none.
     */
    @FormUrlEncoded
    @POST("/api/comment/addComment")
    fun addCommentAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int,
            @Field("desc_score") desc_score: Float,
            @Field("logistics_score") logistics_score: Float,
            @Field("service_score") service_score: Float,
            @Field("comment_info[]") comment_info: Array<String>
    ): Deferred<CommonData<String>>


}
