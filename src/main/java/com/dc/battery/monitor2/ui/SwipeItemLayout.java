/*
 * Lays out a swipeable row and animates it, and routes a RecyclerView's touches to it. The row's
 * scroll offset is its only open state: 0 is closed and getMenuWidth() is fully open. open(),
 * close() and dragTo() all move that offset, and computeScroll steps the animation one frame at a
 * time. The nested listener holds the gesture state shared across one down, move and up sequence,
 * plus the one row it left open. It must be added to the RecyclerView with addOnItemTouchListener.
 */
package com.dc.battery.monitor2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose first child is the content, filling the row, and whose other children are a
 * menu laid out past its right edge. Scrolling the row left by the menu width reveals the menu.
 * OnSwipeItemTouchListener does the swiping for the rows of a RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Animates the offset for open() and close(); computeScroll reads it on every frame.
     */
    private final Scroller scroller;

    public SwipeItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        LayoutParams lp = content.getLayoutParams();
        // The content is measured against the parent's spec with no padding, and the row takes the
        // content's size, so menus never widen the row.
        content.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width), getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // An unspecified width lets each menu take its own width, or its exact lp.width. Its
            // height is forced to the row's height so the menu fills the strip it slides into.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        getChildAt(0).layout(0, 0, width, b - t);
        // Menus are placed side by side starting at the row's right edge, so they stay off screen
        // until the row scrolls. Example: width 1080 with menus of 200 and 150 places them at
        // 1080–1280 and 1280–1430.
        int x = width;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.layout(x, 0, x + menu.getMeasuredWidth(), b - t);
            x += menu.getMeasuredWidth();
        }
    }

    /**
     * Sums the measured menu widths, so it is 0 before the first measure or with no menus. With
     * the example above it is 350.
     */
    public int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public boolean isOpen() {
        // True for any positive offset, including a row that is half dragged or still animating.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Aborting first keeps an unfinished animation from overriding the new target. The new
        // scroll starts from the current offset and lasts 250 ms.
        scroller.abortAnimation();
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    void dragTo(int x) {
        scroller.abortAnimation();
        // Clamps to the menu range. With a menu width of 350, x = 400 gives 350 and x = -20 gives
        // 0.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    @Override
    public void computeScroll() {
        // Returns false once the animation has ended, which stops the frame requests.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * A horizontal drag on a row opens or closes its menu: it stays open when released past half
     * the menu width. While a row is open, a touch anywhere but on its menu only closes it.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Minimum horizontal travel, in pixels, before a move counts as a swipe.
         */
        private final int touchSlop;
        /**
         * Set only when a drag is released open. A drag that closes leaves it as it was, and the
         * isOpen() check at the next down keeps a closed row from being acted on.
         */
        private SwipeItemLayout openItem;
        private SwipeItemLayout touchItem;
        private float downX;
        private float downY;
        private int downScrollX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    View child = rv.findChildViewUnder(downX, downY);
                    touchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A down closes the open row when it lands on another row, or on that row left
                    // of the visible menu. Example: right 1080 and scrollX 350 put the menu's left
                    // edge at 730, so a touch at x = 500 closes it. Returning true takes the
                    // gesture, so nothing under it is clicked. Clearing touchItem keeps later
                    // moves from dragging.
                    if (openItem != null && openItem.isOpen()
                            && (openItem != touchItem || downX < openItem.getRight() - openItem.getScrollX())) {
                        openItem.close();
                        openItem = null;
                        touchItem = null;
                        return true;
                    }
                    if (touchItem != null) {
                        // The drag is applied relative to this offset, so a row that is already
                        // open can be dragged closed smoothly.
                        downScrollX = touchItem.getScrollX();
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // A move counts as a swipe only past the slop and when it is more horizontal
                    // than vertical, which leaves vertical moves to list scrolling. Returning true
                    // sends the rest of the gesture to onTouchEvent.
                    if (touchItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        if (rv.getParent() != null) {
                            // Keeps an enclosing parent from taking the gesture back while the row
                            // is dragged.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // Moving the finger left gives a negative dx and so a larger offset.
                        // Example: downScrollX 0 and a move of -120 give dragTo(120).
                        touchItem.dragTo(downScrollX - (int) (e.getX() - downX));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        // Integer half of the menu width. With 350 the threshold is 175, so an
                        // offset of 176 opens the row and 175 closes it.
                        if (touchItem.getScrollX() > touchItem.getMenuWidth() / 2) {
                            touchItem.open();
                            openItem = touchItem;
                        } else {
                            touchItem.close();
                        }
                    }
                    // Reset on every up or cancel, so the next gesture starts undecided.
                    dragging = false;
                    break;
            }
        }

        /**
         * Intentionally empty, so a child's request changes none of the swipe state.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
