/*
 * Row entry for a multi-type adapter list: itemType picks the row kind, and unused nullable fields
 * default to null.
 */
package com.sylezo.user.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class HomeBean(
    override val itemType: Int,
    var alliance: List<ShopBean>? = null,
    var seckill: List<GoodsDetailBean>? = null,
    var group: List<GoodsDetailBean>? = null,
    var article: List<ArticleBean>? = null,
    var goods:GoodsDetailBean ?= null
) : MultiItemEntity
