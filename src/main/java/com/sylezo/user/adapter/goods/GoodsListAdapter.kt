/*
 * Lists GoodsDetailBean items in item_goods rows with image, name, coin price and sales count, and
 * a tap opens GoodsDetailActivity. It uses the same layout as HomeAdapter but also fills tv_sales
 * and sets its own click.
 */
package com.sylezo.user.adapter.goods

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.AppConfig
import com.sylezo.user.R
import com.sylezo.user.bean.GoodsDetailBean
import com.sylezo.user.loadRound
import com.sylezo.user.ui.shop.goods.GoodsDetailActivity

/**
 * 学币商城商品列表
 */
class GoodsListAdapter : BaseQuickAdapter<GoodsDetailBean, BaseViewHolder>(R.layout.item_goods) {

    init {
        // Each tap passes AppConfig.NORMAL followed by the id of the tapped goods.
        setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.start(context, AppConfig.NORMAL, data[position].id)
        }
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean) {
        holder.getView<ImageView>(R.id.img_pic).loadRound(item.goods_img)
        // A sell_count of 12 reads "销量：12".
        holder.setText(R.id.tv_title, item.goods_name)
            .setText(R.id.tv_price, String.format("%s学币", item.coin))
            .setText(R.id.tv_sales, String.format("销量：%s", item.sell_count))
    }
}
