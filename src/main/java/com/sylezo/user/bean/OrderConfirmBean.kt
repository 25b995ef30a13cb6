/*
 * Immutable holder for order-confirmation data, with nested Integral entries listed in
 * shop_integral beside the numeric coupon, freight and total fields.
 */
package com.sylezo.user.bean

data class OrderConfirmBean(
    val address_list: AddressBean,      //默认地址
    val coupon_list: List<CouponsBean>, //优惠券
    val coupon_money: Double,
    val integral: String,               //用户可用积分
    val goods_list: List<GoodsDetailBean>,  //购物车详情
    val shop_integral: List<Integral>,   //积分
    val goods_num: String,//商品数量
    val shop_id: Int,
    val shop_name: String,
    val shop_mobile: String,//商家电话
    val shop_address: String,//商家地址
    val total_freight: Double,//运费
    val total_price: Double,  //总价格
) {
    /**
     * Pairs an integral amount with a money value, both kept as strings; as a plain class, not a
     * data class, it compares by identity.
     */
    class Integral(
        val integral: String,
        val money: String
    )
}
