/*
 * Binds banner pages that are either plain image URLs or BannerBean items: each page's image is
 * loaded through Glide with the original data cached on disk, and a tap on a BannerBean page opens
 * a screen chosen by its type.
 */
package com.sylezo.user.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylezo.user.AppContext;
import com.sylezo.user.R;
import com.sylezo.user.bean.BannerBean;
import com.sylezo.user.core.glide.GlideApp;
import com.sylezo.user.ui.common.UserAgreementActivity;
import com.sylezo.user.ui.discover.DiscoverDetailActivity;
import com.sylezo.user.ui.home.study.VideoActivity;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class ImageBannerAdapter extends BaseBannerAdapter<Object> {

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.banner_img;
    }

    @Override
    protected void bindData(BaseViewHolder<Object> holder, Object data, int position, int pageSize) {
        ImageView imageView = holder.itemView.findViewById(R.id.banner_image);
        // Stays empty when data is neither a String nor a BannerBean, and that value is still
        // handed to Glide.
        String url = "";
        if(data instanceof String){
            url = (String) data;
        }else if (data instanceof BannerBean){
            BannerBean bannerBean = (BannerBean) data;
            url = bannerBean.getImages();
        }
        // The request starts from AppContext's context instead of the view's own; in Glide the
        // context given to with decides which lifecycle the request follows.
        GlideApp.with(AppContext.Companion.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
        // Each bind replaces the previous listener, so a recycled page acts on its current data;
        // for String pages the check inside makes taps do nothing.
        imageView.setOnClickListener(v -> {
            if (data instanceof BannerBean){
                BannerBean bannerBean = (BannerBean) data;
                // Types 1 and 2 both open UserAgreementActivity with title and content, type 3
                // opens VideoActivity with video_type and type_id, type 4 opens
                // DiscoverDetailActivity with title and type_id, and any other type ignores the
                // tap.
                if(bannerBean.getType() == 1){ //协议
                    UserAgreementActivity.Companion.start(imageView.getContext(), bannerBean.getTitle(), bannerBean.getContent());
                }else if(bannerBean.getType() == 2){
                    UserAgreementActivity.Companion.start(imageView.getContext(), bannerBean.getTitle(), bannerBean.getContent());
                }else if(bannerBean.getType() == 3){ //视频
                    VideoActivity.Companion.start(imageView.getContext(), bannerBean.getVideo_type(), bannerBean.getType_id(), null);
                }else if(bannerBean.getType() == 4){
                    DiscoverDetailActivity.Companion.start(imageView.getContext(), bannerBean.getTitle(), bannerBean.getType_id());
                }
            }
        });
    }

    /**
     * The holder type of these pages, as a banner declared with this adapter names it.
     */
    public static class ImageHolder extends BaseViewHolder<Object> {
        public ImageHolder(View itemView) {
            super(itemView);
        }
    }
}
