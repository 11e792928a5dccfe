package com.dc.battery.monitor2.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dc.battery.monitor2.R;

import app.support.DensityUtils;

import java.util.Locale;

/**
 * A rounded bar filled up to a percentage with diagonal stripes in the colour of its status. The
 * voltage is written at the end of the fill, and a threshold percentage can be marked by a line.
 */
public class StripeProgress extends View {

    public enum StripeStatus {
        NORMAL, WARNING, SERIOUS
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path clip = new Path();
    private final int defaultHeight;
    private final float textMargin;

    private float shownPercent;  //绘制中的百分比，动画时逐步接近 percent
    private float value;
    private int thresholdPercent;
    private boolean showThreshold;
    private ValueAnimator animator;

    public StripeProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(getResources().getColor(R.color.stripe_track));
        stripePaint.setColor(Color.argb(70, 255, 255, 255));
        stripePaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(getResources().getColor(R.color.stripe_mark));
        markPaint.setStrokeWidth(DensityUtils.dp2px(context, 2));
        textPaint.setTextSize(DensityUtils.sp2px(context, 12));
        textPaint.setColor(Color.WHITE);
        defaultHeight = DensityUtils.dp2px(context, 20);
        textMargin = DensityUtils.dp2px(context, 6);
        fillPaint.setColor(colorOf(StripeStatus.NORMAL));
    }

    private int colorOf(StripeStatus status) {
        switch (status) {
            case WARNING:
                return getResources().getColor(R.color.color_FF8900);
            case SERIOUS:
                return getResources().getColor(R.color.colorAccent);
            default:
                return getResources().getColor(R.color.colorPrimary);
        }
    }

    /**
     * percent is clamped to 0..100 and volt written as "12.50V" (nothing for 0 V). With animate the
     * fill moves to the new percentage in 600 ms.
     */
    public void setProgress(int percent, float volt, StripeStatus status, boolean animate) {
        float target = Math.max(0, Math.min(100, percent));
        value = volt;
        fillPaint.setColor(colorOf(status));
        if (animator != null) {
            animator.cancel();
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(shownPercent, target);
            animator.setDuration(600);
            animator.addUpdateListener(a -> {
                shownPercent = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            shownPercent = target;
            invalidate();
        }
    }

    public void updateProgress(int percent, float volt, StripeStatus status, boolean animate) {
        setProgress(percent, volt, status, animate);
    }

    public void setThresholdPercent(int percent, boolean show) {
        thresholdPercent = Math.max(0, Math.min(100, percent));
        showThreshold = show;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float h = bottom - top;
        if (right <= left || h <= 0) {
            return;
        }
        float radius = h / 2;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);

        float fillRight = left + (right - left) * shownPercent / 100;
        if (fillRight > left) {
            rect.set(left, top, fillRight, bottom);
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            // 斜条纹，裁剪在已填充的圆角区域内
            canvas.save();
            clip.reset();
            clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
            stripePaint.setStrokeWidth(h / 4);
            for (float x = left - h; x < fillRight + h; x += h / 2) {
                canvas.drawLine(x, bottom, x + h, top, stripePaint);
            }
            canvas.restore();
        }

        if (showThreshold) {
            float x = left + (right - left) * thresholdPercent / 100;
            canvas.drawLine(x, top, x, bottom, markPaint);
        }

        if (value > 0) {
            String text = String.format(Locale.ENGLISH, "%.2fV", value);
            float textWidth = textPaint.measureText(text);
            float y = top + h / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
            // Inside the fill when it is wide enough, otherwise just after it in the status colour.
            if (fillRight - left >= textWidth + textMargin * 2) {
                textPaint.setColor(Color.WHITE);
                canvas.drawText(text, fillRight - textMargin - textWidth, y, textPaint);
            } else {
                textPaint.setColor(fillPaint.getColor());
                canvas.drawText(text, fillRight + textMargin, y, textPaint);
            }
        }
    }
}
