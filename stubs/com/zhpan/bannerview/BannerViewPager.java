// Stand-in for com.zhpan.bannerview.BannerViewPager (BannerViewPager 3.x, shrunk names): a looping
// carousel with one page per data item and round indicator dots at the bottom. A horizontal swipe
// turns the page; with more than one page it also turns every 3 s while the lifecycle given to C
// is resumed. Shrunk names: A = refreshData, C = setLifecycleRegistry, E = setAdapter,
// G = setIndicatorMargin, f = create.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    private static final int INTERVAL = 3000;

    private BaseBannerAdapter<T> mAdapter;
    private final List<T> mData = new ArrayList<>();
    private final List<View> mPages = new ArrayList<>();
    private final LinearLayout mIndicator;
    private final int mDotSize;
    private int mCurrent;
    private boolean mCreated;
    private Lifecycle mLifecycle;
    private final int mTouchSlop;
    private float mDownX;
    private boolean mSwiping;
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 1) {
                show(mCurrent + 1);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDotSize = Math.round(8 * context.getResources().getDisplayMetrics().density);
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = mDotSize;
        addView(mIndicator, lp);
    }

    /** setLifecycleRegistry: turning stops while the lifecycle is paused. */
    public BannerViewPager<T> C(Lifecycle lifecycle) {
        mLifecycle = lifecycle;
        lifecycle.addObserver(event -> {
            if (event == Lifecycle.Event.ON_RESUME) startLoop();
            else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) stopLoop();
        });
        return this;
    }

    /** setAdapter. */
    public BannerViewPager<T> E(BaseBannerAdapter<T> adapter) {
        mAdapter = adapter;
        return this;
    }

    /** setIndicatorMargin(left, top, right, bottom) in px. */
    public BannerViewPager<T> G(int left, int top, int right, int bottom) {
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        mIndicator.setLayoutParams(lp);
        return this;
    }

    /** create: builds the pages for the data held so far. */
    public void f() {
        if (mAdapter == null) throw new NullPointerException("You must set adapter for BannerViewPager");
        mCreated = true;
        rebuild();
    }

    /** refreshData. */
    public void A(List<T> list) {
        mData.clear();
        if (list != null) mData.addAll(list);
        if (mCreated) rebuild();
    }

    private void rebuild() {
        stopLoop();
        for (View page : mPages) removeView(page);
        mPages.clear();
        mIndicator.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mData.size(); i++) {
            View page = inflater.inflate(mAdapter.getLayoutId(0), this, false);
            mAdapter.b(new BaseViewHolder<T>(page), mData.get(i), i, mData.size());
            addView(page, mPages.size());
            mPages.add(page);
            View dot = new View(getContext());
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(mDotSize, mDotSize);
            dlp.leftMargin = dlp.rightMargin = mDotSize / 2;
            mIndicator.addView(dot, dlp);
        }
        mIndicator.setVisibility(mPages.size() > 1 ? VISIBLE : GONE);
        mIndicator.bringToFront();
        show(0);
        startLoop();
    }

    private void show(int index) {
        if (mPages.isEmpty()) return;
        mCurrent = ((index % mPages.size()) + mPages.size()) % mPages.size();
        for (int i = 0; i < mPages.size(); i++) {
            mPages.get(i).setVisibility(i == mCurrent ? VISIBLE : INVISIBLE);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == mCurrent ? 0xFF8C6BEE : 0xFFDCDCDC);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private void startLoop() {
        removeCallbacks(mTurn);
        if (mPages.size() > 1 && isAttachedToWindow()
                && (mLifecycle == null || mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED))) {
            postDelayed(mTurn, INTERVAL);
        }
    }

    private void stopLoop() {
        removeCallbacks(mTurn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mSwiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPages.size() > 1
                && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mSwiping = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                stopLoop();
                return mPages.size() > 1;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > Math.max(mTouchSlop, getWidth() / 6f)) show(mCurrent + (dx < 0 ? 1 : -1));
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                startLoop();
                return true;
            default:
                return true;
        }
    }
}
