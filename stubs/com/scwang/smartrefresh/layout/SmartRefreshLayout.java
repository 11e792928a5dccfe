// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.x): wraps
// one content view. Pulling down while the content is at its top (or autoRefresh) drops the content
// below a spinner header and calls the OnRefreshListener; finishRefresh lifts it back.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final ProgressBar mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private final Runnable mFinish = this::finishNow;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header is 60 dp tall here, while SmartRefreshLayout's default header height is 100
        // dp.
        mHeaderHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new ProgressBar(context);
        int size = mHeaderHeight / 2;
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (mHeaderHeight - size) / 2;
        mHeader.setVisibility(GONE);
        addView(mHeader, lp);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader) return getChildAt(i);
        }
        return null;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public boolean autoRefresh() {
        if (mRefreshing) return false;
        mRefreshing = true;
        removeCallbacks(mFinish);
        moveContent(mHeaderHeight, true);
        post(() -> {
            if (mRefreshing && mRefreshListener != null) mRefreshListener.onRefresh(this);
        });
        return true;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(mFinish);
        postDelayed(mFinish, Math.max(0, delayed));
        return this;
    }

    private void finishNow() {
        mRefreshing = false;
        moveContent(0, true);
    }

    private void moveContent(float offset, boolean animate) {
        mHeader.setVisibility(offset > 0 ? VISIBLE : GONE);
        mHeader.bringToFront();
        View content = content();
        if (content == null) return;
        content.animate().cancel();
        if (animate) content.animate().translationY(offset).setDuration(250).start();
        else content.setTranslationY(offset);
    }

    private boolean startsPull(MotionEvent ev) {
        View content = content();
        return !mRefreshing && content != null && ev.getY() - mDownY > mTouchSlop && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsPull(ev)) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float offset = Math.max(0, Math.min((ev.getY() - mDownY) / 2, mHeaderHeight * 2));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsPull(ev)) mDragging = true;
                if (mDragging) moveContent(offset, false);
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging && offset >= mHeaderHeight) autoRefresh();
                else if (mDragging) moveContent(0, true);
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) moveContent(0, true);
                mDragging = false;
                break;
            default:
        }
        return true;
    }
}
