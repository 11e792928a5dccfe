/*
 * Shrinks itself uniformly when its smaller side is at most 220dp, scaling by that side divided by
 * 220dp in pixels.
 */
package com.dc.battery.monitor2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;

public class BMFrameLayout extends FrameLayout {
    public BMFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public BMFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BMFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int designSize = ConvertUtils.dp2px(220);
        int min = Math.min(w, h);
        // A smaller side above the design size returns early and leaves the current scale as it
        // is. Example: at 3 px per dp the design size is 660, so 900 by 495 gives a scale of
        // 495/660 = 0.75.
        if (min > designSize) return;
        float scale = (float) min / designSize;
        this.setScaleX(scale);
        this.setScaleY(scale);
    }
}
