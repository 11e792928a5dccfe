/*
 * Reserves space after every item with getItemOffsets, then paints the line into that space in
 * onDraw. Both use the same thickness from size(), so the line always fills exactly the gap it
 * made. The orientation is fixed at construction and chooses both the side of the gap and the
 * line's direction.
 */
package com.dc.battery.monitor2.utils.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin line after each item of a list: below it for VERTICAL, right of it for HORIZONTAL.
 * The line is the given drawable at its intrinsic size, or a 1 px light grey line.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable line;
    /**
     * Compared only with LinearLayout.VERTICAL; any other value is treated as horizontal.
     */
    private final int orientation;

    public LineItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        line = new ColorDrawable(Color.parseColor("#E5E5E5"));
    }

    public LineItemDecoration(Context context, int orientation, @DrawableRes int drawableRes) {
        this.orientation = orientation;
        line = context.getDrawable(drawableRes);
    }

    private int size() {
        return Math.max(1, orientation == LinearLayout.VERTICAL ? line.getIntrinsicHeight() : line.getIntrinsicWidth());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == LinearLayout.VERTICAL) {
            // The gap goes below every item, including the last one.
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int size = size();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayout.VERTICAL) {
                // Adds the child's translation so the line follows a row while it moves during an
                // item animation.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                // A vertical-list line spans the list's width inside its left and right padding.
                line.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + Math.round(child.getTranslationX());
                // A horizontal-list line spans the list's height inside its top and bottom
                // padding.
                line.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            // One drawable is re-bounded and drawn once per visible child.
            line.draw(c);
        }
    }
}
