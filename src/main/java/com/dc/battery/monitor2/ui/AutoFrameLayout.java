/*
 * Shrinks itself and its children uniformly when its height falls below about 220dp, using the
 * height as a fraction of that size as the scale, and keeps scale 1 otherwise.
 */
package com.dc.battery.monitor2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AutoFrameLayout extends FrameLayout {
    public AutoFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public AutoFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // This is the design height in pixels, with +0.5 for rounding. At density 2 it is 440.5,
        // so a height of 330 gives a scale of 330/440.5 ≈ 0.75.
        float designSize = 220 * dm.density + 0.5f;
        float currentSize = h;
        float scale = 1;
        if (currentSize < designSize) {
            scale = currentSize / designSize;
        }
        // Any height at or above the design size sets the scale back to 1.
        this.setScaleX(scale);
        this.setScaleY(scale);
    }
}
