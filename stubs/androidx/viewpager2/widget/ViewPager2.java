// Stand-in for androidx.viewpager2.widget.ViewPager2 (AndroidX ViewPager2): shows one page at a
// time. Each page is a container holding its fragment; the current page's fragment is resumed,
// those within the off-screen limit are kept started (and hidden), the rest are removed. When user
// input is enabled, a horizontal swipe moves to the next or previous page.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class ViewPager2 extends FrameLayout {
    public static final int OFFSCREEN_PAGE_LIMIT_DEFAULT = -1;

    private FragmentStateAdapter mAdapter;
    private final SparseArray<FrameLayout> mPages = new SparseArray<>();
    private final SparseArray<Fragment> mFragments = new SparseArray<>();
    private int mCurrentItem;
    private int mOffscreenPageLimit = OFFSCREEN_PAGE_LIMIT_DEFAULT;
    private boolean mUserInputEnabled = true;
    private final int mTouchSlop;
    private float mDownX;
    private boolean mSwiping;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(FragmentStateAdapter adapter) {
        if (mAdapter != null) {
            FragmentTransaction t = mAdapter.getFragmentManager().beginTransaction();
            for (int i = 0; i < mFragments.size(); i++) t.remove(mFragments.valueAt(i));
            t.commitNow();
        }
        removeAllViews();
        mPages.clear();
        mFragments.clear();
        mAdapter = adapter;
        mCurrentItem = 0;
        populate();
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1 && limit != OFFSCREEN_PAGE_LIMIT_DEFAULT) {
            throw new IllegalArgumentException("Offscreen page limit must be OFFSCREEN_PAGE_LIMIT_DEFAULT or a number > 0");
        }
        mOffscreenPageLimit = limit;
        populate();
    }

    public void setUserInputEnabled(boolean enabled) {
        mUserInputEnabled = enabled;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getItemCount() <= 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getItemCount() - 1));
        if (item == mCurrentItem) return;
        mCurrentItem = item;
        populate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Creates the pages within the limit around the current one, shows the current page only. */
    private void populate() {
        if (mAdapter == null) return;
        int count = mAdapter.getItemCount();
        int limit = Math.max(mOffscreenPageLimit, 0);
        int first = Math.max(0, mCurrentItem - limit);
        int last = Math.min(count - 1, mCurrentItem + limit);
        FragmentTransaction t = mAdapter.getFragmentManager().beginTransaction();
        for (int i = mPages.size() - 1; i >= 0; i--) {
            int position = mPages.keyAt(i);
            if (position < first || position > last) {
                t.remove(mFragments.get(position));
                removeView(mPages.valueAt(i));
                mPages.removeAt(i);
                mFragments.remove(position);
            }
        }
        for (int position = first; position <= last; position++) {
            FrameLayout page = mPages.get(position);
            if (page == null) {
                page = new FrameLayout(getContext());
                page.setId(View.generateViewId());
                addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mPages.put(position, page);
                Fragment fragment = mAdapter.createFragment(position);
                mFragments.put(position, fragment);
                t.add(page.getId(), fragment, "f" + position);
            }
            page.setVisibility(position == mCurrentItem ? VISIBLE : INVISIBLE);
            t.setMaxLifecycle(mFragments.get(position),
                    position == mCurrentItem ? Lifecycle.State.RESUMED : Lifecycle.State.STARTED);
        }
        t.commitNow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mUserInputEnabled) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mSwiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mSwiping = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mUserInputEnabled) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            if (Math.abs(dx) > getWidth() / 4f) setCurrentItem(mCurrentItem + (dx < 0 ? 1 : -1));
        }
        return true;
    }
}
