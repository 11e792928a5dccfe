// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView): a scrolling list
// that lays out every item of its adapter in a row or column (per its LinearLayoutManager), with
// the item decorations' offsets and drawing, touch and fling scrolling, item touch listeners and
// smooth scrolling to a position. Views are not recycled while off screen; on a data change the
// existing holders of the same view type are bound again.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnItemTouchListener> mTouchListeners = new ArrayList<>();
    private OnItemTouchListener mActiveTouchListener;
    final State mState = new State();
    private final Rect mTmpRect = new Rect();
    final OverScroller mScroller;
    private final int mTouchSlop, mMinFling, mMaxFling;
    private VelocityTracker mVelocityTracker;
    private float mLastX, mLastY;
    private boolean mDragging;
    private int mContentLength;

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context, new DecelerateInterpolator(1.5f));
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    public void setLayoutManager(LayoutManager layout) {
        // A layout manager that is already attached elsewhere is taken over silently; AndroidX
        // throws IllegalArgumentException if the manager is already attached to another
        // RecyclerView.
        if (layout != null) layout.mRecyclerView = this;
        mLayout = layout;
        scrollTo(0, 0);
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mObservers.remove(this);
        mAdapter = adapter;
        if (adapter != null) adapter.mObservers.add(this);
        mHolders.clear();
        removeAllViews();
        scrollTo(0, 0);
        rebuild();
    }

    /** Items never change the list's own size here; every change is laid out anyway. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListeners.add(listener);
    }

    public void smoothScrollToPosition(int position) {
        // Does nothing without a layout manager; AndroidX also logs an error in that case.
        if (mLayout != null) mLayout.smoothScrollToPosition(this, mState, position);
    }

    public View findChildViewUnder(float x, float y) {
        x += getScrollX();
        y += getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() + child.getTranslationX() && x <= child.getRight() + child.getTranslationX()
                    && y >= child.getTop() + child.getTranslationY() && y <= child.getBottom() + child.getTranslationY()) {
                return child;
            }
        }
        return null;
    }

    /**
     * With no layout manager, the items are still measured and laid out as a column here; AndroidX
     * measures and lays out no children until a layout manager is set.
     */
    boolean isVertical() {
        return mLayout == null || mLayout.canScrollVertically();
    }

    // ---- adapter changes ----

    void onItemChanged(int position) {
        if (position >= 0 && position < mHolders.size() && position < mAdapter.getItemCount()
                && mHolders.get(position).mItemViewType == mAdapter.getItemViewType(position)) {
            ViewHolder holder = mHolders.get(position);
            mAdapter.onBindViewHolder(holder, position);
            requestLayout();
            invalidate();
        } else {
            rebuild();
        }
    }

    /**
     * Every item of the adapter is created, bound and kept as a child at once, nothing is
     * recycled, and the change applies immediately; AndroidX binds only the laid-out items and
     * defers changes to the next layout pass.
     */
    void rebuild() {
        List<ViewHolder> old = new ArrayList<>(mHolders);
        mHolders.clear();
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int type = mAdapter.getItemViewType(position);
            ViewHolder holder = null;
            for (Iterator<ViewHolder> it = old.iterator(); it.hasNext(); ) {
                ViewHolder candidate = it.next();
                if (candidate.mItemViewType == type) {
                    holder = candidate;
                    it.remove();
                    break;
                }
            }
            if (holder == null) {
                holder = mAdapter.onCreateViewHolder(this, type);
                holder.mItemViewType = type;
            }
            holder.mPosition = position;
            holder.mOwner = this;
            mAdapter.onBindViewHolder(holder, position);
            View item = holder.itemView;
            ViewGroup.LayoutParams p = item.getLayoutParams();
            LayoutParams lp = p == null ? (LayoutParams) generateDefaultLayoutParams()
                    : p instanceof LayoutParams ? (LayoutParams) p : (LayoutParams) generateLayoutParams(p);
            // A view that already has a parent is detached here; AndroidX throws
            // IllegalStateException when onCreateViewHolder returns a view that is already
            // attached.
            if (item.getParent() instanceof ViewGroup) ((ViewGroup) item.getParent()).removeView(item);
            addViewInLayout(item, -1, lp, true);
            mHolders.add(holder);
        }
        for (ViewHolder gone : old) gone.mPosition = NO_POSITION;
        requestLayout();
        invalidate();
    }

    // ---- measuring and layout ----

    private static int childSpec(int parentSpec, int padding, int childDimension, boolean scrollAxis) {
        if (!scrollAxis) return getChildMeasureSpec(parentSpec, padding, childDimension);
        int size = Math.max(0, MeasureSpec.getSize(parentSpec) - padding);
        int mode = MeasureSpec.getMode(parentSpec);
        if (childDimension >= 0) return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        if (childDimension == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(size, mode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private Rect decorInsets(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.mDecorInsets.setEmpty();
        for (ItemDecoration decor : mDecorations) {
            mTmpRect.setEmpty();
            decor.getItemOffsets(mTmpRect, child, this, mState);
            lp.mDecorInsets.left += mTmpRect.left;
            lp.mDecorInsets.top += mTmpRect.top;
            lp.mDecorInsets.right += mTmpRect.right;
            lp.mDecorInsets.bottom += mTmpRect.bottom;
        }
        return lp.mDecorInsets;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int padH = getPaddingLeft() + getPaddingRight(), padV = getPaddingTop() + getPaddingBottom();
        int length = 0, cross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect in = decorInsets(child);
            int usedH = padH + lp.leftMargin + lp.rightMargin + in.left + in.right;
            int usedV = padV + lp.topMargin + lp.bottomMargin + in.top + in.bottom;
            child.measure(childSpec(widthSpec, usedH, lp.width, !vertical), childSpec(heightSpec, usedV, lp.height, vertical));
            int w = child.getMeasuredWidth() + usedH - padH, h = child.getMeasuredHeight() + usedV - padV;
            length += vertical ? h : w;
            cross = Math.max(cross, vertical ? w : h);
        }
        mContentLength = length;
        int width = resolveSize(Math.max((vertical ? cross : length) + padH, getSuggestedMinimumWidth()), widthSpec);
        int height = resolveSize(Math.max((vertical ? length : cross) + padV, getSuggestedMinimumHeight()), heightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        int pos = vertical ? getPaddingTop() : getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect in = lp.mDecorInsets;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (vertical) {
                int left = getPaddingLeft() + lp.leftMargin + in.left;
                int top = pos + lp.topMargin + in.top;
                child.layout(left, top, left + w, top + h);
                pos = top + h + lp.bottomMargin + in.bottom;
            } else {
                int left = pos + lp.leftMargin + in.left;
                int top = getPaddingTop() + lp.topMargin + in.top;
                child.layout(left, top, left + w, top + h);
                pos = left + w + lp.rightMargin + in.right;
            }
        }
        scrollTo(getScrollX(), getScrollY());
    }

    private int maxScroll() {
        return isVertical() ? Math.max(0, mContentLength + getPaddingTop() + getPaddingBottom() - getHeight())
                : Math.max(0, mContentLength + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    /**
     * Scrolling here moves the view's own scroll offset, so children keep content coordinates and
     * getScrollX/Y are nonzero; AndroidX RecyclerView offsets the children instead, and its
     * scrollTo only logs a warning.
     */
    @Override
    public void scrollTo(int x, int y) {
        int max = maxScroll();
        if (isVertical()) super.scrollTo(0, Math.max(0, Math.min(y, max)));
        else super.scrollTo(Math.max(0, Math.min(x, max)), 0);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return isVertical() ? mContentLength + getPaddingTop() + getPaddingBottom() : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return isVertical() ? super.computeHorizontalScrollRange() : mContentLength + getPaddingLeft() + getPaddingRight();
    }

    /** Steps a running fling or smooth scroll once per animation frame. */
    private final Runnable mFlinger = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    private void startScrolling() {
        removeCallbacks(mFlinger);
        postOnAnimation(mFlinger);
    }

    /** Scrolls by (dx, dy) over duration ms. */
    void smoothScrollBy(int dx, int dy, int duration) {
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        startScrolling();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mDecorations) decor.onDraw(c, this, mState);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mDecorations) decor.onDrawOver(c, this, mState);
    }

    // ---- touch ----

    private boolean dispatchToItemTouchListeners(MotionEvent e) {
        int action = e.getActionMasked();
        if (mActiveTouchListener != null) {
            mActiveTouchListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mActiveTouchListener = null;
            return true;
        }
        for (OnItemTouchListener listener : mTouchListeners) {
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                mActiveTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener listener : mTouchListeners) listener.onRequestDisallowInterceptTouchEvent(disallow);
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (dispatchToItemTouchListeners(e)) {
            cancelDrag();
            return true;
        }
        trackTouch(e, false);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dispatchToItemTouchListeners(e)) {
            cancelDrag();
            return true;
        }
        // Touches are declined when the content fits, unlike AndroidX, which consumes them
        // whenever the layout manager can scroll along an axis.
        if (maxScroll() == 0 && !mDragging) return false;
        trackTouch(e, true);
        return true;
    }

    private void cancelDrag() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackTouch(MotionEvent e, boolean scroll) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(e);
        boolean vertical = isVertical();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastX = e.getX();
                mLastY = e.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float delta = vertical ? mLastY - e.getY() : mLastX - e.getX();
                if (!mDragging && Math.abs(delta) > mTouchSlop && maxScroll() > 0) {
                    mDragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging && scroll) {
                    scrollBy(vertical ? 0 : (int) delta, vertical ? (int) delta : 0);
                    mLastX = e.getX();
                    mLastY = e.getY();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                    int v = (int) (vertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity());
                    if (Math.abs(v) > mMinFling) {
                        int max = maxScroll();
                        // No edge glow is shown when a fling or drag hits an end; AndroidX draws
                        // an EdgeEffect there.
                        mScroller.fling(getScrollX(), getScrollY(), vertical ? 0 : -v, vertical ? -v : 0,
                                0, vertical ? 0 : max, 0, vertical ? max : 0);
                        startScrolling();
                    }
                }
                cancelDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
    }

    // ---- layout params ----

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    // ---- nested types ----

    public static class State {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        RecyclerView mOwner;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /**
         * Because changes apply at once, this never reports a pending update; AndroidX returns
         * NO_POSITION after notifyDataSetChanged until the next layout.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getAbsoluteAdapterPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(mObservers)) rv.rebuild();
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : new ArrayList<>(mObservers)) rv.onItemChanged(position);
        }

        public final void notifyItemInserted(int position) {
            // Insertions and removals rebuild the whole list without animation here; AndroidX
            // animates only the changed items with its default item animator.
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public boolean canScrollVertically() {
            return false;
        }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
        }

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (mRecyclerView != null) smoothScroller.start(mRecyclerView);
        }

        /**
         * Every item is a child here, so any position in range has a view; AndroidX returns null
         * for positions that are not currently laid out.
         */
        public View findViewByPosition(int position) {
            if (mRecyclerView == null || position < 0 || position >= mRecyclerView.mHolders.size()) return null;
            return mRecyclerView.mHolders.get(position).itemView;
        }
    }

    public abstract static class SmoothScroller {
        private int mTargetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            mTargetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return mTargetPosition;
        }

        abstract void start(RecyclerView recyclerView);
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
