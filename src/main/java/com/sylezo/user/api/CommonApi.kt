/*
 * Declares the Retrofit endpoints for the app's shared features: configuration, banners and ads,
 * SMS codes, messages, delivery addresses, bank cards, sharing, likes and collects, and articles
 * with their comments. Every method posts to a path and returns a Deferred wrapping CommonData of
 * the parsed body, so the caller awaits it inside a coroutine. The Retrofit instance that builds
 * this interface needs a call adapter that can produce Deferred. Calls that take a token get
 * AppConfig.TOKEN as a default, read each time the caller leaves the token out.
 */
package com.sylezo.user.api

import com.sylezo.user.AppConfig
import com.sylezo.user.bean.AddressBean
import com.sylezo.user.bean.ArticleBean
import com.sylezo.user.bean.BankBean
import com.sylezo.user.bean.BannerBean
import com.sylezo.user.bean.CollectBean
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.ConfigBean
import com.sylezo.user.bean.MessageBean
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.SmsBean
import com.sylezo.user.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CommonApi {
    @POST("/api/public/getconfig")
    fun getConfigAsync(): Deferred<CommonData<ConfigBean>>

    /**
     * This path has no leading slash, so it resolves under the base URL's path: with a base path
     * of /v1/ it becomes /v1/api/file/getQiniuUploadInfo. It parses into the same ConfigBean type
     * as getConfigAsync.
     */
    @POST("api/file/getQiniuUploadInfo")
    fun getQiniuUploadInfoAsync(): Deferred<CommonData<ConfigBean>>

    /**
     * Returns the banners for the given position as a list; the position value itself is passed
     * through unchanged.
     */
    @FormUrlEncoded
    @POST("/api/Rotation/index")
    fun getAdvertListAsync(
        @Field("position") position: Int
    ): Deferred<CommonData<List<BannerBean>>>

    //发送短信验证码
    @FormUrlEncoded
    @POST("api/public/sendsms")
    fun sendsmsAsync(
        @Field("mobile") mobile: String
    ): Deferred<CommonData<SmsBean>>

    /**
     * Posts an empty body and receives the start-page adverts as a list of the same BannerBean
     * type used by getAdvertListAsync.
     */
    @POST("/api/advert/getStartPage")
    fun getStartAdAsync(): Deferred<CommonData<List<BannerBean>>>

    /**
     * The token has a default but comes before id, which has none, so a caller passing only the id
     * must name it, as in clickAdvertAsync(id = 5). A lone positional Int would bind to the String
     * token and fail to compile.
     */
    @FormUrlEncoded
    @POST("/api/advert/clickAdvert")
    fun clickAdvertAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int
    ): Deferred<CommonData<String>>

    //消息列表
    @FormUrlEncoded
    @POST("/api/message/index")
    fun getMessageListAsync(
        @Field("page") page: Int
    ): Deferred<CommonData<Page<MessageBean>>>

    //班级消息列表
    @FormUrlEncoded
    @POST("/api/stu_class_notice/index")
    fun getClassMessageListAsync(
        @Field("page") page: Int,
        @Field("class_id") class_id: Int
    ): Deferred<CommonData<Page<MessageBean>>>

    /**
     * 添加收货地址
     *  province \province
     *  city \city
     *  area \area
     *  address \add
     *  consignee \consignee
     *  mobile \mobile
     *  is_default \is_default 1 默认  0 不是默认
     */
    @FormUrlEncoded
    @POST("/api/useraddress/addAddress")
    fun addAddressAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("area") area: String,
        @Field("address") address: String,
        @Field("consignee") consignee: String,
        @Field("mobile") mobile: String,
        @Field("is_default") is_default: Int = 0
    ): Deferred<CommonData<String>>

    /**
     * 编辑收货地址
     *   id \id
     *   province \province
     *   city \city
     *   area \area
     *   address \add
     *   consignee \consignee
     *   mobile \mobile
     *   is_default \is_default 1 默认  0 不是默认
     */
    @FormUrlEncoded
    @POST("/api/useraddress/editAddress")
    fun editAddressAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int,
        @Field("province") province: String,
        @Field("city") city: String,
        @Field("area") area: String,
        @Field("address") address: String,
        @Field("consignee") consignee: String,
        @Field("mobile") mobile: String,
        @Field("is_default") is_default: Int = 0
    ): Deferred<CommonData<String>>

    /**
     * Has the same token-then-id shape as setDefaultAsync, getAddressInfoAsync and delBankAsync,
     * so the same named-argument rule applies. The address methods above also default is_default
     * to 0 when it is left out.
     */
    @FormUrlEncoded
    @POST("/api/useraddress/delAddress")
    fun delAddressAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int
    ): Deferred<CommonData<String>>

    //设置默认地址
    @FormUrlEncoded
    @POST("/api/useraddress/setDefault")
    fun setDefaultAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int
    ): Deferred<CommonData<String>>

    //收货地址列表
    @FormUrlEncoded
    @POST("/api/useraddress/getUserAddressList")
    fun getAddressAsync(
        @Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<List<AddressBean>>>

    // 获取用户地址信息
    @FormUrlEncoded
    @POST("/api/useraddress/getUserAddressInfo")
    fun getAddressInfoAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int
    ): Deferred<CommonData<AddressBean>>

    // 添加银行卡
    @FormUrlEncoded
    @POST("/api/Bankcard/addBank")
    fun addBankAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("bank_name") bank_name: String,
        @Field("card_no") card_no: String,
        @Field("name") name: String
    ): Deferred<CommonData<String>>

    // 删除银行卡
    @FormUrlEncoded
    @POST("/api/Bankcard/deleteBank")
    fun delBankAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int
    ): Deferred<CommonData<String>>

    //银行卡列表
    @FormUrlEncoded
    @POST("/api/Bankcard/getBankList")
    fun getBankListAsync(
        @Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<List<BankBean>>>

    //分享
    @FormUrlEncoded
    @POST("/api/goods/forward")
    fun shareAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("type") type: Int,
        @Field("type_id") type_id: Int,
        @Field("is_circle") is_circle: Int
    ): Deferred<CommonData<String>>


    /**
     * Sends only item_id and type, with no token field. This differs from the address, bank and
     * article calls, and both arguments must be given. It shares the book_grammar prefix and
     * parameter shape with thumbsAsync, and both parse the reply as CommitBean.
     */
    @FormUrlEncoded
    @POST("/api/book_grammar/collect")
    fun collectAsync(
        @Field("item_id") item_id: Int,
        @Field("type") type: Int
    ): Deferred<CommonData<CommitBean>>

    /**
     * type：1分享  2括号
     * item_id:（如果type = 1 传 资讯id，type = 2 传 括号 id）
     */
    @FormUrlEncoded
    @POST("/api/book_grammar/thumbsUp")
    fun thumbsAsync(
        @Field("item_id") item_id: Int,
        @Field("type") type: Int
    ): Deferred<CommonData<CommitBean>>

    /**
     * 资讯点赞
     * token    token
     * article_id \ article_id
     */
    @FormUrlEncoded
    @POST("/api/article/thumbsup")
    fun thumbsupAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("article_id") id: Int
    ): Deferred<CommonData<CollectBean>>


    /**
     * 资讯/文章详情
     * token    token
     * id \ id
     */
    @FormUrlEncoded
    @POST("/api/Article/articleDetail")
    fun articleDetailAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("id") id: Int
    ): Deferred<CommonData<ArticleBean>>


    /**
     * 资讯/文章列表
     * token    token
     * shop_id \ shop_id
     */
    @FormUrlEncoded
    @POST("/api/article/articleList")
    fun articleListAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID,
        @Field("page") page: Int
    ): Deferred<CommonData<Page<ArticleBean>>>

    /**
     * 资讯评论
     * article_id \ article_id
     * content \ content
     */
    @FormUrlEncoded
    @POST("api/article/articleComment")
    fun commentAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("article_id") id: Int,
        @Field("content") comment: String
    ): Deferred<CommonData<String>>

}
