/*
 * Declares the Retrofit endpoints for the goods catalogue, for ordering from goods or from the
 * cart, and for balance payment, collecting, search history and browse-time logging. Each one is a
 * form-encoded POST whose reply arrives as a Deferred of CommonData that wraps the parsed body.
 * Most calls default token, and shop_id where it appears, to AppConfig. Kotlin evaluates these
 * defaults on every call, so whatever AppConfig holds at that moment is sent. Paths that start
 * with a slash resolve against the host root of the base URL, while the category path has no slash
 * and resolves against the base URL's own path.
 */
package com.sylezo.user.api

import com.sylezo.user.AppConfig
import com.sylezo.user.bean.CollectBean
import com.sylezo.user.bean.GoodsCategoryBean
import com.sylezo.user.bean.GoodsDetailBean
import com.sylezo.user.bean.OrderBean
import com.sylezo.user.bean.OrderConfirmBean
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.RecommendClassifyBean
import com.sylezo.user.bean.SearchHistoryBean
import com.sylezo.user.core.network.CommonData

import java.util.ArrayList

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime. A list parameter whose field name ends in []
 * becomes one repeated form field per element, so an empty list sends no such field at all. An
 * empty-string default is still sent as an empty value.
 */
interface GoodsApi {

    /**
     * Every filter default is sent unless the caller overrides it, so the server receives keyword=
     * and coupon_id=-1 by default. A brand_id list of [1, 4] is sent as brand_id[]=1&brand_id[]=4.
     */
    @FormUrlEncoded
    @POST("/api/goods/index")
    fun getGoodsListAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID,
            @Field("page") page: Int,
            @Field("is_top") is_top: Int = 0,
            @Field("keyword") keyword: String = "",
            @Field("category_id") category_id: Int = 0,
            @Field("brand_id[]") brand_id: ArrayList<Int> = arrayListOf(),
            @Field("order_field") order_field: String = "",
            @Field("coupon_id") coupon_id: Int = -1,
            @Field("order_sort") order_sort: String = ""
    ): Deferred<CommonData<Page<GoodsDetailBean>>>


    //获取所有分类
    @FormUrlEncoded
    @POST("api/goods/getCategory")
    fun getAllCategoryAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID,
            @Field("is_all") is_all: Int = 0
    ): Deferred<CommonData<List<GoodsCategoryBean>>>

    //获取商品信息
    @FormUrlEncoded
    @POST("/api/goods/detail")
    fun getGoodsInfoAsync(
            @Field("id") goods_id: Int
    ): Deferred<CommonData<GoodsDetailBean>>

    /**
     * Reads one order by order_id from an order path. OrderApi.getOrderInfoAsync instead sends the
     * same Kotlin parameter under the field name id to a goods path.
     */
    @FormUrlEncoded
    @POST("/api/order/getOrderInfo")
    fun getOrderInfoAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("order_id") order_id: Int
    ): Deferred<CommonData<OrderBean>>

    /**
     * Unlike most calls here, this one sends no token. It shares its path with the following
     * confirmOrderAsync overload, which sends type, goods_type and specprice_id in place of
     * remark.
     */
    @FormUrlEncoded
    @POST("/api/goods/addOrder")
    fun addOrderQuickAsync(
            @Field("goods_id") goods_id: Int,
            @Field("address_id") address_id: Int,
            @Field("num") num: Int,
            @Field("remark") remark: String
    ): Deferred<CommonData<OrderBean>>
    //订单确认  //立即购买中的提交订单

    @FormUrlEncoded
    @POST("/api/goods/addOrder")
    fun confirmOrderAsync(
            @Field("type") type: Int = 2,
            @Field("goods_type") goods_type: Int,
            @Field("goods_id") goods_id: Int,
            @Field("specprice_id") specprice_id: Int,
            @Field("num") num: Int,
            @Field("address_id") address_id: Int = 1,
            @Field("integral_reduce") integral_reduce: String = "0",
            @Field("coupon_id") coupon_id: Int = -1
    ): Deferred<CommonData<OrderConfirmBean>>


    /**
     * Kotlin picks this overload when the call passes an ArrayList shopcart_ids instead of goods
     * fields. It posts the cart ids to the confirm path, with type defaulting to 1 rather than the
     * 2 used by the goods-based overload.
     */
    @FormUrlEncoded
    @POST("/api/order/confirm_order")
    fun confirmOrderAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("type") type: Int = 1,
            @Field("shopcart_ids[]") shopcart_ids: ArrayList<Int>,
            @Field("integral_reduce") integral_reduce: String = "0",
            @Field("method") method: Int = 1,
            @Field("coupon_id") coupon_id: Int = -1
    ): Deferred<CommonData<OrderConfirmBean>>


    //订单提交
    @FormUrlEncoded
    @POST("/api/order/addOrderCart")
    fun addOrderCartAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("shopcart_ids[]") shopcart_ids: ArrayList<Int>,
            @Field("address_id") address_id: Int,
            @Field("remark_info") remark_info: String,
            @Field("integral_reduce") integral_reduce: String = "0",
            @Field("method") method: Int = 1,
            @Field("coupon_id") coupon_id: Int = -1
    ): Deferred<CommonData<OrderBean>>

    /**
     * Pays using the pay_sn string, and the reply body is a plain String inside CommonData.
     */
    @FormUrlEncoded
    @POST("/api/pay/payByBalance")
    fun payByBalanceAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("pay_sn") pay_sn: String
    ): Deferred<CommonData<String>>

    /**
     * Pages orders through a goods path with only a page number, whereas
     * OrderApi.getOrderListAsync also takes a status.
     */
    @FormUrlEncoded
    @POST("/api/goods/getOrderList")
    fun getOrderListAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("page") page: Int
    ): Deferred<CommonData<Page<OrderBean>>>


    /**
     * Returns every recommended classification for the shop in AppConfig as one unpaged List.
     */
    @FormUrlEncoded
    @POST("/api/recommendcategory/getRecommendList")
    fun getRecommendListAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID
    ): Deferred<CommonData<List<RecommendClassifyBean>>>

    /**
     * Both source_id and goods_id are required, and the reply is parsed as a CollectBean.
     */
    @FormUrlEncoded
    @POST("/api/goods/collect")
    fun collectAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("source_id") source_id: Int, @Field("goods_id") goods_id: Int
    ): Deferred<CommonData<CollectBean>>

    /**
     * Returns the search history as a single List, with no page parameter.
     */
    @FormUrlEncoded
    @POST("/api/goods/searchHistory")
    fun searchHistoryAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID
    ): Deferred<CommonData<List<SearchHistoryBean>>>

    //浏览时长统计
    @FormUrlEncoded
    @POST("/api/goods/browse_statistics")
    fun recordBrowsingTimeAsync(
            @Field("token") token: String = AppConfig.TOKEN,
            @Field("goods_id") goods_id: Int,
            @Field("duration") duration: Int
    ): Deferred<CommonData<String>>


}
