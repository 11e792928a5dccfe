/*
 * Lets the user drag two labels along a row split into ten equal columns to pick two values in 10%
 * steps, with the left one always below the right one. A ViewDragHelper gets every touch event
 * through onInterceptTouchEvent and onTouchEvent. Its callback keeps each label between the row
 * edge and the other label while dragging. On release it snaps the label to a column centre,
 * updates leftValue or rightValue and the text, and notifies the listener. computeScroll keeps the
 * snap animation running, and onLayout places both labels from the stored values.
 */
package com.dc.battery.monitor2.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.customview.widget.ViewDragHelper;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.app.MyApp;

import app.support.DensityUtils;

/**
 * 说明：带有2个均匀滑动的标签的view
 */
public class AlarmView extends LinearLayout {
    private TextView leftLabel;
    private TextView rightLabel;
    /**
     * A column number counted from 1: the label sits in column value-1 and shows value*10 percent,
     * so 3 shows 30%.
     */
    private int leftValue;
    private int rightValue;
    private ViewDragHelper dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(final View child, int pointerId) {
            // Any child may be captured; only the two labels get horizontal limits below.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The left label stays between the view's left edge and the right label's left side,
            // so the two never overlap while dragging.
            if (child == leftLabel) {
                if (left < 0) return 0;
                if (left > rightLabel.getLeft() - child.getMeasuredWidth())
                    return rightLabel.getLeft() - child.getMeasuredWidth();
            } else if (child == rightLabel) {
                // The right label stays between the left label's right edge and the view's right
                // edge.
                if (left < leftLabel.getLeft() + leftLabel.getMeasuredWidth()) {
                    return leftLabel.getLeft() + leftLabel.getMeasuredWidth();
                }
                if (left > getWidth() - child.getMeasuredWidth())
                    return getWidth() - child.getMeasuredWidth();
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Returning the current top allows horizontal dragging only.
            return child.getTop();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // This is the integer column of the label's centre in a ten-column grid. Example:
            // width 1000, label width 60 and left 430 give centre 460, and 4600/1000 is column 4.
            int capturedColumn = (releasedChild.getLeft() + releasedChild.getMeasuredWidth() / 2) * 10 / getWidth();
            // Narrow labels can have both centres in one column: the released one stops short.
            if (releasedChild == leftLabel) capturedColumn = Math.min(capturedColumn, rightValue - 2);
            // The right label must land at least one column past the left label, whose column is
            // leftValue - 1.
            if (releasedChild == rightLabel) capturedColumn = Math.max(capturedColumn, leftValue);
            // This is the left edge that centres the label in its column: width 1000, label width
            // 60 and column 4 give 100*4 + (100-60)/2 = 420.
            int capturedLeft = getWidth() / 10 * capturedColumn + (getWidth() / 10 - releasedChild.getMeasuredWidth()) / 2;
            // Starts the snap animation; computeScroll moves the label for the remaining frames.
            dragHelper.settleCapturedViewAt(capturedLeft, releasedChild.getTop());
            if (releasedChild == leftLabel) {
                // Stored values are the column plus one, so column 4 becomes 5 and the text reads
                // 50%.
                leftValue = capturedColumn + 1;
                leftLabel.setText((capturedColumn + 1) * 10 + "%");
                // The listener receives the 1-based column value, not the percentage.
                if (listener != null) listener.onPowerAlarmValue1Changed(capturedColumn + 1);
            } else if (releasedChild == rightLabel) {
                rightValue = capturedColumn + 1;
                rightLabel.setText((capturedColumn + 1) * 10 + "%");
                if (listener != null) listener.onPowerAlarmValue2Changed(capturedColumn + 1);
            }
            invalidate();
        }
    });
    private AlarmListener listener;

    public AlarmView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling(true) moves the label one step, and invalidating asks for another
        // computeScroll until settling ends.
        if (dragHelper.continueSettling(true)) invalidate();
    }

    /**
     * Only stores the values; onLayout turns them into label positions and texts, so they appear
     * at the next layout pass.
     */
    public void setAlarmValues(int leftAlarm, int rightAlarm) {
        leftValue = leftAlarm;
        rightValue = rightAlarm;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftLabel = findViewById(R.id.left_alarm_label);
        rightLabel = findViewById(R.id.right_alarm_label);
        // A single 20dp-square drawable goes under both labels as their bottom icon; if it is
        // null, both labels get no icon.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.alarm_icon, MyApp.getInstance().getTheme());
        if (drawable != null)
            drawable.setBounds(0, 0, DensityUtils.dp2px(getContext(), 20, true),
                    DensityUtils.dp2px(getContext(), 20, true));
        leftLabel.setCompoundDrawables(null, null, null, drawable);
        leftLabel.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 4, true));
        rightLabel.setCompoundDrawables(null, null, null, drawable);
        rightLabel.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 4, true));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // LinearLayout lays out the children first, then each label's horizontal bounds are
        // overridden to centre it in column value-1. Example: width 1000, label width 60 and value
        // 3 give left (100-60)/2 + 100*2 = 220 and right 280.
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        //计算leftLabel的数据
        leftLabel.setLeft((width / 10 - leftLabel.getMeasuredWidth()) / 2 + width / 10 * (leftValue - 1));
        leftLabel.setRight((width / 10 - leftLabel.getMeasuredWidth()) / 2 + width / 10 * (leftValue - 1) + leftLabel.getMeasuredWidth());
        //计算rightLabel的数据
        rightLabel.setLeft((width / 10 - rightLabel.getMeasuredWidth()) / 2 + width / 10 * (rightValue - 1));
        rightLabel.setRight((width / 10 - rightLabel.getMeasuredWidth()) / 2 + width / 10 * (rightValue - 1) + rightLabel.getMeasuredWidth());
        // Text is rebuilt from the values on every layout pass, in the same form onViewReleased
        // writes.
        leftLabel.setText(leftValue * 10 + "%");
        rightLabel.setText(rightValue * 10 + "%");
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true claims every event, so the drag helper sees the whole gesture from
        // ACTION_DOWN on.
        return true;
    }

    public void setAlarmViewListener(AlarmListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the 1-based column value (1 means 10%) of the label that was just
     * released.
     */
    public interface AlarmListener {
        void onPowerAlarmValue1Changed(int left);

        void onPowerAlarmValue2Changed(int right);
    }
}
