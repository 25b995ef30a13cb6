/*
 * Loads images into an ImageView through Glide in several ways. The two-argument a starts a
 * request with Glide's defaults; the four-argument a wraps a placeholder and a cache choice into a
 * c_2 and passes it to the three-argument a, which calls load without a listener. load builds the
 * request with options from buildRequestOptions and, when a b listener is given, reports failure
 * or success to it. buildRequestOptions copies the strategy's size, placeholders, cache choice,
 * scaling and timeout into Glide's RequestOptions, using toGlideCache to turn the library's cache
 * enum into Glide's.
 */
package com.xuexiang.xui.widget.imageview.strategy.d;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.b;
import com.xuexiang.xui.widget.imageview.strategy.c_2;

/**
 * 专门用于处理Glide的图片加载设置
 */
public class GlideImageStrategy implements com.xuexiang.xui.widget.imageview.strategy.a_2 {

    @Override
    public void a(@NonNull ImageView imageView, Object object) {
        Glide.with(imageView.getContext())
                .load(object)
                .into(imageView);
    }

    @Override
    public void a(@NonNull ImageView imageView, Object object, Drawable placeholder, DiskCacheStrategyEnum diskCacheStrategyEnum) {
        // Built from the placeholder, the c_2 also takes the requested cache enum before going
        // through the three-argument overload, so no listener is attached.
        c_2 strategy = c_2
                .a(placeholder);
        strategy.a(diskCacheStrategyEnum);
        a(imageView, object, strategy);
    }

    @Override
    public void a(@NonNull ImageView imageView, Object object, c_2 strategy) {
        load(imageView, object, strategy, null);
    }

    @SuppressLint("CheckResult")
    public void load(@NonNull ImageView imageView, Object object, c_2 strategy, final b listener) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext())
                .load(object)
                .apply(buildRequestOptions(strategy));
        // Without a listener the request runs with no callbacks at all.
        if (listener != null) {
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    listener.a(e);
                    // Returning false lets Glide go on with its own failure handling, so the error
                    // drawable is still shown; the listener only observes.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    listener.a();
                    // Likewise false here lets Glide put the drawable into the ImageView as usual.
                    return false;
                }
            });
        }
        requestBuilder
                .into(imageView);
    }

    /**
     * 构造图片加载的设置
     */
    @SuppressLint("CheckResult")
    private RequestOptions buildRequestOptions(c_2 strategy) {
        RequestOptions options = new RequestOptions();
        //图片采样大小
        if (strategy.c()) {
            options.override(strategy.b(), strategy.a());
        }
        //占位图
        if (strategy.b != null) {
            options.placeholder(strategy.b);
        }
        //错误占位图
        if (strategy.c != null) {
            options.error(strategy.c);
        }
        //缓存机制的设置
        if (strategy.a != null) {
            // Only applied when a is non-null, which also keeps toGlideCache from switching on
            // null.
            options.diskCacheStrategy(toGlideCache(strategy.a));
        }
        //图片显示的拉伸效果
        switch (strategy.f) {
            case CENTER_CROP:
                options.centerCrop();
                break;
            case CENTER_INSIDE:
                options.centerInside();
                break;
            case FIT_CENTER:
                options.fitCenter();
                break;
            case CIRCLE_CROP:
                options.circleCrop();
                break;
            default:
                break;
        }
        //超时时间
        options.timeout(strategy.g);
        return options;
    }

    /**
     * Maps each listed enum constant to Glide's constant of the same name; anything else falls
     * back to AUTOMATIC.
     */
    private DiskCacheStrategy toGlideCache(DiskCacheStrategyEnum fromValue) {
        DiskCacheStrategy toValue;
        switch (fromValue) {
            case ALL:
                toValue = DiskCacheStrategy.ALL;
                break;
            case NONE:
                toValue = DiskCacheStrategy.NONE;
                break;
            case AUTOMATIC:
                toValue = DiskCacheStrategy.AUTOMATIC;
                break;
            case DATA:
                toValue = DiskCacheStrategy.DATA;
                break;
            case RESOURCE:
                toValue = DiskCacheStrategy.RESOURCE;
                break;
            default:
                toValue = DiskCacheStrategy.AUTOMATIC;
                break;
        }
        return toValue;
    }
}
