/*
 * Binds image-only banner pages from the banner_goods_img layout: a String page is the URL itself,
 * a BannerBean page supplies its images field, and Glide loads it with the original data cached on
 * disk.
 */
package com.sylezo.user.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylezo.user.AppContext;
import com.sylezo.user.R;
import com.sylezo.user.bean.BannerBean;
import com.sylezo.user.core.glide.GlideApp;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ImageGoodsBannerAdapter extends BaseBannerAdapter<Object> {

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.banner_goods_img;
    }

    @Override
    protected void bindData(BaseViewHolder<Object> holder, Object data, int position, int pageSize) {
        ImageView imageView = holder.itemView.findViewById(R.id.banner_image);
        // Any other data type leaves this empty, and the empty value still goes to Glide.
        String url = "";
        if(data instanceof String){
            url = (String) data;
        }else if (data instanceof BannerBean){
            BannerBean bannerBean = (BannerBean) data;
            url = bannerBean.getImages();
        }
        GlideApp.with(AppContext.Companion.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
        imageView.setOnClickListener(v -> {
        });
    }
}
