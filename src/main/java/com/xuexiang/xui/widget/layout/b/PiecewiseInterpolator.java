/*
 * Maps animation progress through a piecewise-linear curve over evenly spaced points in values,
 * clamping input to 0 and 1.
 */
package com.xuexiang.xui.widget.layout.b;

import android.view.animation.Interpolator;

/**
 * 分段插值器
 */
abstract class PiecewiseInterpolator implements Interpolator {

    // 指定的插值点
    private final float values[];

    // 线性插值点间的间隔
    private final float interval;

    public PiecewiseInterpolator(float values[]) {
        this.values = values;
        interval = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // The min keeps position at most values.length - 2, so position + 1 stays in range.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float quantized = position * interval;
        // With values {0, 0.8, 1} and input 0.25: interval 0.5, position 0, result 0.25 / 0.5 *
        // 0.8 = 0.4.
        return values[position] + (input - quantized) / interval * (values[position + 1] - values[position]);
    }
}
