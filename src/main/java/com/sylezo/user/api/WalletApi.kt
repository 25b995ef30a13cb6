package com.sylezo.user.api

import com.sylezo.user.AppConfig
import com.sylezo.user.bean.ConsumeAnalysisBean
import com.sylezo.user.bean.ConsumeRecordsBean
import com.sylezo.user.bean.EarningAnalysisBean
import com.sylezo.user.bean.EarningRecordsBean
import com.sylezo.user.bean.EarningsBean
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.RechargeBean
import com.sylezo.user.bean.WithdrawalRecordsBean
import com.sylezo.user.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface WalletApi {

    /**
     * 钱包充值套餐列表
     *
     * 查询充值套餐数据
     *
     * 接口地址:/api/recharge/rechargeList
     *
     * 请求方式:POST
     *
     * 请求头类型:application/x-www-form-urlencoded
     *
     * 请求参数:
     *
     * token (string)  token
     *
     * 返回参数:
     *
     * price (integer) 售价
     *
     */
    @FormUrlEncoded
    @POST("/api/recharge/rechargeList")
    fun rechargeListAsync(
        @Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<List<RechargeBean>>>

    /**
     * 添加充值
     *
     * 添加充值记录并返回充值订单号，之后请求微信，支付宝支付接口
     *
     * 接口地址:/api/recharge/addRecharge
     *
     * 请求方式:POST
     *
     * 请求头类型:application/x-www-form-urlencoded
     *
     * 请求参数:
     *
     * token (string) 用户的访问令牌
     *
     * money (string) 充值的金额
     *
     * 返回参数:
     *
     * out_trade_no (string) 订单号
     *
     * subject (string) 订单标题
     *
     * total_amount (string) 总金额
     */
    @FormUrlEncoded
    @POST("/api/recharge/addRecharge")
    fun addRechargeAsync(
        @Field("token") token: String = AppConfig.TOKEN, @Field("money") money: String
    ): Deferred<CommonData<RechargeBean>>


    /**
     * 用户积分充值/消费记录
     *
     * 用户积分充值/消费记录
     *
     * 接口地址:/api/recharge/userRechargeList
     *
     * 请求方式:POST
     *
     * 请求头类型:application/x-www-form-urlencoded
     *
     * 请求参数:
     *
     * page ( integer ) 页数
     *
     * token ( string  )  token
     *
     * 返回参数:
     *
     * trade_no (string) 订单号
     *
     * price (integer) 金额
     *
     * time (string) 时间
     */
    @FormUrlEncoded
    @POST("/api/recharge/userRechargeList")
    fun rechargeRecordsListAsync(
        @Field("token") token: String = AppConfig.TOKEN, @Field("page") page: Int
    ): Deferred<CommonData<Page<RechargeBean>>>


    /**
     * 提现申请
     *
     * 接口描述:用户申请提现提交数据
     *
     * 接口地址:/api/withdraw/addApply
     *
     * 请求方式:POST
     *
     * 请求头类型:application/x-www-form-urlencoded
     *
     * 请求参数:
     *
     * token (string ) token
     *
     * cash_type (integer ) 提现方式
     *
     * bank_id (integer) 收款方式绑定的id
     *
     * money (string) 金额
     *
     */
    @FormUrlEncoded
    @POST("/api/withdraw/addApply")
    fun withdrawAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("cash_type") cash_type: Int,
        @Field("bank_id") bank_id: Int,
        @Field("money") money: String
    ): Deferred<CommonData<String>>

    /**
     * 获取提现列表
     *
     * 接口地址:/api/withdraw/getCashList
     *
     * 请求方式:POST
     *
     * 请求参数:
     *
     * token (string)  token
     *
     * cash_type (integer) 申请提现类型
     *
     * page (integer) 页数
     *
     * is_top (integer) 0=审核记录,1=打款记录
     *
    返回参数:
     *
    add_time (string): 时间
     *
    avatars (string): 头像
     *
    money (string),提现金额
     *
    name (string),名字
     *
    ordersn (string),订单号
     *
    refuse (integer),拒绝原因
     *
    status (integer) ,1审核中 2审核通过 3审核失败4已提现
     */
    @FormUrlEncoded
    @POST("/api/withdraw/getCashList")
    fun withdrawRecordsAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("cash_type") cash_type: Int,
        @Field("page") page: Int,
        @Field("is_top") is_top: Int = AppConfig.TYPE
    ): Deferred<CommonData<Page<WithdrawalRecordsBean>>>

    /**
     * 钱包收益数据统计
     *
     * 用户首页点击钱包 返回数据
     *
     * 接口地址:/api/user/myearnings
     *
     * 请求方式:POST
     *
     * 请求参数:
     *
     * token (string)  token
     *
    返回参数:
     *
    money (string) 用户总收益
     *
    money_yesterday (string) 昨日收益
     *
    money_toady (string) 今日收益
     *
    withdraw_money (string) 已提现金额
     */
    @FormUrlEncoded
    @POST("/api/user/myearnings")
    fun myearningsAsync(
        @Field("token") token: String = AppConfig.TOKEN
    ): Deferred<CommonData<EarningsBean>>

    /**
     * 用户收益分析数据
     *
     * 首页-钱包-分析  数据请求
     *
     * 接口地址:/api/user/income_analysis
     *
     * 请求方式:POST
     *
     * 请求参数:
     *
     * token (string)   token
     *
     * day (integer) 时间 -1=今天,1=昨天,7=最近7天=30=最近30天
     *
    返回参数:
     *
    total (string) 总收益
     *
    team (string) 佣金
     *
    tuijian (string) 推荐
     *
    tuiguang (string) 推广
     */
    @FormUrlEncoded
    @POST("/api/user/income_analysis")
    fun earningAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN, @Field("day") day: Int
    ): Deferred<CommonData<EarningAnalysisBean>>

    /**
     * 用户收益详细数据，按天数分类
     *
     * 用户收益详细数据，按天数分类
     *
     * 接口地址:/api/user/income_details
     *
     * 请求方式:POST
     *
     * 请求参数:
     *
     * token (string)   token
     *
     * type (integer) 类型：0=圈子，1=单词，2=听力，3=会员，4=团队，5=推广美文，6=授课，7=题库，8=微课
     *
     * page (integer) 页数
     *
     * day (integer)  时间 -1=今天，1=昨天，7=最近7天 30=最近30天
     *
     */
    @FormUrlEncoded
    @POST("/api/user/income_details")
    fun earningRecordsAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("type") type: Int,
        @Field("day") day: Int
    ): Deferred<CommonData<Page<EarningRecordsBean>>>

    /**
     * 用户业绩分析
     *
     * 用户消费业绩分析
     *
     * 接口地址:/api/user/purchase_analysis
     *
     * 请求方式:POST
     *
     * 请求参数:
     *
     * token (string)  token
     *
     * day (integer) 时间 （-1=今天 1=昨天 7=最近7天）
     *
    返回参数:
     *
    total (string) 总业绩
     *
    team (string) 团队
     *
    tuijian (string) 推荐
     *
    tuiguang (string) 推广
     */
    @FormUrlEncoded
    @POST("/api/user/purchase_analysis")
    fun consumeAnalysisAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("day") day: Int = -1,
    ): Deferred<CommonData<ConsumeAnalysisBean>>

    /**
     * 消费历史数据,按天数分类
     *
     * 用户消费历史记录数据请求,拓展使用，可以带条件，显示今天，昨天，7天前等
     *
     * 接口地址:/api/user/purchase_history
     *
     * 请求方式:POST
     *
     * 请求参数:
     *
     * token (string)  token
     *
     * page (integer)  页数
     *
     * day (integer)  时间  -1=今天  1=昨天  7=最近7天
     *
     */
    @FormUrlEncoded
    @POST("/api/user/purchase_history")
    fun consumeRecordsAsync(
        @Field("token") token: String = AppConfig.TOKEN,
        @Field("page") page: Int,
        @Field("day") day: Int = -1,
    ): Deferred<CommonData<Page<ConsumeRecordsBean>>>

}
