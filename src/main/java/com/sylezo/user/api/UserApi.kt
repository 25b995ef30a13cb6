/*
 * Retrofit service declaring the user-account endpoints: login, registration, password reset,
 * phone binding, profile edits, collections, points, browse history, VIP purchase and mobile
 * changes. Each method returns a Deferred of CommonData wrapping that endpoint's bean, and the
 * caller awaits it inside a coroutine. Retrofit has no built-in Deferred support, so the Retrofit
 * instance that builds this service must register a call adapter for it. Kotlin evaluates default
 * arguments at each call, so a defaulted token or shop_id sends whatever AppConfig holds at that
 * moment.
 */
package com.sylezo.user.api

import com.sylezo.user.AppConfig
import com.sylezo.user.bean.ChangePhoneRecordsBean
import com.sylezo.user.bean.CollectBean
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.GoodsDetailBean
import com.sylezo.user.bean.IntegralBean
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.UserBean
import com.sylezo.user.bean.VIPBean
import com.sylezo.user.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * All seven update methods, from avatar through nickname, post to the same /api/user/setUserInfo
 * path, each with the token and exactly one profile field, so every call changes a single field.
 * The device field defaults to "1" on password login, registration, phone binding and WeChat
 * login, but loginByCodeAsync sends no device field. vipListAsync and getUserInfoAsync have no
 * form fields, so they post without a token field. changePwdAsync sends its old_password argument
 * under the field name "oldpass". The collection, points-record and browse-history calls have no
 * default page, so callers must always pass one.
 */
interface UserApi {

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/api/Login/userLogin")
    fun loginAsync(
        @Field("mobile") account: String,
        @Field("password") password: String,
        @Field("device") device: String = "1"
    ): Deferred<CommonData<UserBean>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("/api/public/register")
    fun registerAsync(
        @Field("mobile") account: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("spread_uid") spread_uid: String,
        @Field("device") device: String = "1"
    ): Deferred<CommonData<UserBean>>

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("api/login/forgetpwd")
    fun forgotPwdAsync(
        @Field("mobile") phone: String,
        @Field("code") code: String,
        @Field("password") password: String,
    ): Deferred<CommonData<String>>

    /**
     * 反馈
     */
    @FormUrlEncoded
    @POST("/api/user/feedback")
    fun feedbackAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("content") content: String
    ): Deferred<CommonData<String>>

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("/api/login/bindMobile")
    fun bindPhoneAsync(
        @Field("code") code: String,
        @Field("mobile") mobile: String,
        @Field("unionid") unionid: String,
        @Field("avatarUrl") avatarUrl: String,
        @Field("nickName") nickName: String,
        @Field("spread_uid") spread_uid: String,
        @Field("device") device: String = "1"
    ): Deferred<CommonData<UserBean>>

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("/api/Login/wxlogin")
    fun loginByWechatAsync(
        @Field("unionid") unionid: String,
        @Field("avatarUrl") avatarUrl: String,
        @Field("nickName") nickName: String,
        @Field("device") device: String = "1"
    ): Deferred<CommonData<UserBean>>

    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("/api/public/verifyLogin")
    fun loginByCodeAsync(
        @Field("mobile") account: String,
        @Field("code") code: String,
        @Field("spread_uid") spread_uid: String
    ): Deferred<CommonData<UserBean>>

    /**
     * 获取我的收藏列表
     */
    @FormUrlEncoded
    @POST("/api/book_grammar/myCollect")
    fun getCollcetListAsync(
        @Field("page") page: Int
    ): Deferred<CommonData<Page<CollectBean>>>

    /**
     * 积分记录列表
     */
    @FormUrlEncoded
    @POST("/api/task/coinRecord")
    fun integral_recordAsync(
        @Field("page") page: Int
    ): Deferred<CommonData<Page<IntegralBean.Data>>>

    /**
     * 购物积分
     */
    @FormUrlEncoded
    @POST("/api/order/shop_integral")
    fun shop_integralAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int
    ): Deferred<CommonData<IntegralBean>>

    /**
     * 修改头像
     */
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateAvatarAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("avatar") avatar: String
    ): Deferred<CommonData<String>>

    /**
     * 修改性别
     */
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateSexAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("sex") sex: String
    ): Deferred<CommonData<String>>

    /**
     * 修改生日
     */
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateBirthdayAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("birthday") birthday: String
    ): Deferred<CommonData<String>>

    /**
     * 修改学校
     */
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateSchoolAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("school") school: String
    ): Deferred<CommonData<String>>

    /**
     * 修改个性签名
     */
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateSignatureAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("signature") signature: String
    ): Deferred<CommonData<String>>

    /**
     * 修改真实姓名
     */
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateRelNameAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("real_name") real_name: String
    ): Deferred<CommonData<String>>

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    fun updateNicknameAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("user_nickname") user_nickname: String
    ): Deferred<CommonData<String>>

    /**
     * 获取浏览记录
     */
    @FormUrlEncoded
    @POST("/api/goods/browse_records")
    fun getBrowseAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("shop_id") shop_id: Int = AppConfig.SHOP_ID,
        @Field("page") page: Int
    ): Deferred<CommonData<Page<GoodsDetailBean>>>

    /**
     * 购买会员列表
     */
    @POST("/api/vip_list/index")
    fun vipListAsync(): Deferred<CommonData<List<VIPBean>>>

    /**
     * 购买会员
     */
    @FormUrlEncoded
    @POST("/api/vip_list/payVip")
    fun payVipAsync(@Field("pay_type") pay_type: Int, @Field("vip_id") vip_id: Int): Deferred<CommonData<CommitBean>>

    /**
     * 获取用户信息
     */
    @POST("/api/user/getuserinfo")
    fun getUserInfoAsync(): Deferred<CommonData<UserBean>>

    /**
     * 修改密码
     */
    @POST("/api/login/modifypwd")
    @FormUrlEncoded
    fun changePwdAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("oldpass") old_password: String,
        @Field("password") password: String,
        @Field("confirmpass") confirmpass: String,
    ): Deferred<CommonData<String>>

    /**
     * 更换手机号
     */
    @POST("api/user/changeMobile")
    @FormUrlEncoded
    fun changeMobileAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("new_mobile") new_mobile: String,
        @Field("code") code: String,
    ): Deferred<CommonData<String>>

    /**
     * 更换手机号记录
     */
    @POST("api/shop/changeMobileRecord")
    @FormUrlEncoded
    fun changeMobileRecordAsync(
        @Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<List<ChangePhoneRecordsBean>>>

}
