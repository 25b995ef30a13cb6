package com.sylezo.user.bean

import java.io.Serializable

/**
 * Serializable with no serialVersionUID, so adding, removing or retyping a property changes the
 * default UID. Copies written before the change then fail to read back with InvalidClassException.
 * Only avatar may be null. Most amounts are String, while coin, coupon_money and integral_reduce
 * are Double, so convert them before doing arithmetic.
 */
data class OrderBean(
    val title: String,//订单标题
    val pay_sn: String,//订单流水号
    val user_address: String,//用户自定义地址
    val pay_money: String,//支付金额
    val add_time: String,//下单时间秒转换
    val add_date: String,//下单时间
    val address: String,//用户自定义地址
    val area: Int,//区
    val order_id: Int,//订单id
    val city: Int,//市
    val confirm_time: String,//收货时间
    val comment_time: String,//评论时间
    val write_off_code: String,//核销码
    val consignee: String,//收货人
    val coupon_id: Int,//优惠券id
    val method: Int,//1：配送上门 2：门店自提
    val money: String,//应付金额
    val coin: Double,//易币
    val images: String, //评论后的晒图
    val coupon_money: Double,//优惠劵抵消
    val delivery_fee: String,
    val goods_amount: String,
    val reason: String,//退款原因
    val refund_reason: String,//退款原因
    val goods_num: String,
    val groupbuy_id: Int,//拼团id
    val id: Int,//同订单id
    val integral_reduce: Double,//易币抵用
    val is_comment: Int,//0尚未评价1已评价
    val is_del: Int,//0显示1=隐藏
    val is_refund: Int,//0换货退货中 1 正常
    val is_start: Int,//是否已开团 0 未 1是
    val last_status: Int,//最后状态
    val logistics_id: Int,//物流id
    val logistics_no: String,//物流编号
    val mobile: String,//手机号
    val note: String,//用户留言
    val order_amount: String,//订单金额
    val order_goods: List<GoodsDetailBean>,
    val order_money: String,//订单金额
    val order_sn: String,//订单编号
    val order_type: Int,//1平台订单(用户下的) 2门店下的单
    val pay_status: Int,//支付状态1未支付2已支付
    val pay_status_text: String,//待支付 已支付
    val pay_time: String,//支付时间
    val pay_type: String,//支付方式
    val pay_type_text: String,
    val province: Int,//省
    val refund_money: String,//退款金额
    val remark: String,//服务提供商订单备注
    val shipping_status: Int,//发货状态
    val shipping_status_text: String,//未发货 派单中 已发货
    val shipping_time: String,//发货时间
    val shop_id: Int,
    val shop_name: String,//商户名称
    val shop_address: String,//商户地址
    val shop_type: Int,
    val shop_user: String,//商户联系人
    val start_time: Int,
    val status: Int,//订单状态
    val status_text: String,//已完成 待发货 已发货 待收货
    val update_time: String,
    val technical_fee: String,
    val type: Int,//0美团 1饿了么
    val type_id: Int,//1普通订单 2拼团订单
    val type_text: String,//平台订单
    val uid: Int,//拼团中用到
    val user_nickname: String,//拼团中用到 昵称
    val user_username: String,//拼团中用到 用户名
    val area_text: String,//区
    val avatar: String?,//头像
    val city_text: String,//市
    val group_status: Int,
    val group_status_text: String, //拼团中 拼团失败 拼团成功 待发货 待收货 已发货 已完成
    val group_user: List<GroupUser>,
    val province_text: String,//省
    val shop_mobile: String,
    val user_source: String,
    val address_id: Int,
    val change_price: Int,
    val is_cancel: Int,
    val refund_id: Int,
    val refund_status: Int,
    val refund_status_text: String,
    val refund_time: String,
    val retund_type: Int,//1普通 2拼团
) : Serializable {
    // Must stay Serializable because OrderBean holds a list of these. Writing an order whose
    // group_user list is not empty would otherwise throw NotSerializableException. Its times are
    // Int, unlike the String times in OrderBean.
    data class GroupUser(
        val create_time: Int,
        val expire_time: Int,
        val goods_id: Int,
        val groupbuy_id: Int,
        val id: Int,
        val is_initiator: Int,
        val order_id: Int,
        val start_time: Int,
        val status: Int,
        val total: Int,
        val uid: Int,
        val user_nickname: String
    ) : Serializable
}
