package com.sylezo.user.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the order list: itemType 1 header, 2 one goods of the order, 3 footer, 5 refund footer.
 */
class MultiOrderBean(
    override val itemType: Int,
    val order: OrderBean,
    val goods: GoodsDetailBean?
) : MultiItemEntity
