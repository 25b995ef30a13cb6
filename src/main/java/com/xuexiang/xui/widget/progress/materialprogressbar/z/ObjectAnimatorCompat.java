/*
 * Creates an ObjectAnimator for two properties of target along path, taking it from d_2 on API 21
 * and above and from c_2 below that.
 */
package com.xuexiang.xui.widget.progress.materialprogressbar.z;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.os.Build;

/**
 * {@link ObjectAnimator} 辅助类
 */
public class ObjectAnimatorCompat {

    /**
     * 创建ObjectAnimator
     */
    public static ObjectAnimator createPathAnimator(Object target, String xPropertyName,
                                                    String yPropertyName, Path path) {
        if (Build.VERSION.SDK_INT >= 21) {
            return d_2.a(target, xPropertyName, yPropertyName, path);
        } else {
            return c_2.a(target, xPropertyName, yPropertyName, path);
        }
    }
}
