// Stand-in for androidx.customview.widget.ViewDragHelper (AndroidX CustomView): lets a ViewGroup's
// child be dragged by one pointer, positions clamped by the Callback, and settled by animation
// after release.
package androidx.customview.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

public class ViewDragHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    public abstract static class Callback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }
    }

    private final ViewGroup mParent;
    private final Callback mCallback;
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final float mMaxVelocity;
    private VelocityTracker mVelocityTracker;
    private View mCapturedView;
    private View mCandidate;
    private int mState = STATE_IDLE;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mReleasing;

    private ViewDragHelper(ViewGroup parent, Callback callback) {
        mParent = parent;
        mCallback = callback;
        mScroller = new OverScroller(parent.getContext());
        ViewConfiguration vc = ViewConfiguration.get(parent.getContext());
        mTouchSlop = vc.getScaledTouchSlop();
        mMaxVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public static ViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new ViewDragHelper(forParent, cb);
    }

    private View findTopChildUnder(int x, int y) {
        for (int i = mParent.getChildCount() - 1; i >= 0; i--) {
            View child = mParent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        handle(ev);
        return mState == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        handle(ev);
    }

    private void handle(MotionEvent ev) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
        float x = ev.getX(), y = ev.getY();
        // Only the first pointer is read, and pointer-down and pointer-up events fall to default,
        // whereas the library tracks the active pointer.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                View child = findTopChildUnder((int) x, (int) y);
                // The callback is asked at the down and capture waits for the slop, whereas the
                // library's processTouchEvent captures at the down.
                mCandidate = child != null && mCallback.tryCaptureView(child, ev.getPointerId(0)) ? child : null;
                // A touch on the settling view catches it again at once, as the library does.
                if (mState == STATE_SETTLING && mCandidate == mCapturedView && mCandidate != null) {
                    mScroller.abortAnimation();
                    mState = STATE_DRAGGING;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_DRAGGING && mCandidate != null
                        && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mScroller.abortAnimation();
                    mCapturedView = mCandidate;
                    mState = STATE_DRAGGING;
                    mParent.requestDisallowInterceptTouchEvent(true);
                }
                if (mState == STATE_DRAGGING) dragBy((int) (x - mLastX), (int) (y - mLastY));
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (mState == STATE_DRAGGING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    release(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_DRAGGING) release(0, 0);
                endTouch();
                break;
            default:
        }
    }

    private void endTouch() {
        mCandidate = null;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * No onViewCaptured or onViewPositionChanged callback exists here, so moves go unreported,
     * unlike in the library.
     */
    private void dragBy(int dx, int dy) {
        View v = mCapturedView;
        int oldLeft = v.getLeft(), oldTop = v.getTop();
        int left = mCallback.clampViewPositionHorizontal(v, oldLeft + dx, dx);
        int top = mCallback.clampViewPositionVertical(v, oldTop + dy, dy);
        v.offsetLeftAndRight(left - oldLeft);
        v.offsetTopAndBottom(top - oldTop);
    }

    private void release(float xvel, float yvel) {
        mReleasing = true;
        mCallback.onViewReleased(mCapturedView, xvel, yvel);
        mReleasing = false;
        if (mState == STATE_DRAGGING) {
            mState = STATE_IDLE;
            mCapturedView = null;
        }
    }

    /** Only valid from onViewReleased: animates the released view to (finalLeft, finalTop). */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (!mReleasing) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
        int dx = finalLeft - mCapturedView.getLeft(), dy = finalTop - mCapturedView.getTop();
        if (dx == 0 && dy == 0) {
            mScroller.abortAnimation();
            mState = STATE_IDLE;
            mCapturedView = null;
            return false;
        }
        // The duration ignores the release velocity: it is 256 ms plus the larger pixel distance,
        // capped at 600, so a 100 px move takes 356 ms.
        mScroller.startScroll(mCapturedView.getLeft(), mCapturedView.getTop(), dx, dy,
                Math.min(600, 256 + Math.max(Math.abs(dx), Math.abs(dy))));
        mState = STATE_SETTLING;
        return true;
    }

    /** Steps the settle animation; true while it is still running. */
    public boolean continueSettling(boolean deferCallbacks) {
        // deferCallbacks is ignored, as no drag-state callback is ever made.
        if (mState != STATE_SETTLING) return false;
        boolean more = mScroller.computeScrollOffset();
        View v = mCapturedView;
        v.offsetLeftAndRight(mScroller.getCurrX() - v.getLeft());
        v.offsetTopAndBottom(mScroller.getCurrY() - v.getTop());
        if (!more) {
            mState = STATE_IDLE;
            mCapturedView = null;
        }
        return more;
    }
}
