// Stand-in for androidx.recyclerview.widget.LinearSmoothScroller (AndroidX RecyclerView): scrolls
// the list until the target item fits the visible box, by calculateDtToFit for the snap side,
// decelerating over a time from calculateSpeedPerPixel.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class LinearSmoothScroller extends RecyclerView.SmoothScroller {
    public static final int SNAP_TO_START = -1;
    public static final int SNAP_TO_END = 1;
    public static final int SNAP_TO_ANY = 0;
    private static final float MILLISECONDS_PER_INCH = 25f;

    private final DisplayMetrics mDisplayMetrics;

    public LinearSmoothScroller(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }

    protected int calculateTimeForScrolling(int dx) {
        return (int) Math.ceil(Math.abs(dx) * calculateSpeedPerPixel(mDisplayMetrics));
    }

    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        switch (snapPreference) {
            case SNAP_TO_START:
                return boxStart - viewStart;
            case SNAP_TO_END:
                return boxEnd - viewEnd;
            default:
                int dtStart = boxStart - viewStart;
                if (dtStart > 0) return dtStart;
                int dtEnd = boxEnd - viewEnd;
                if (dtEnd < 0) return dtEnd;
                return 0;
        }
    }

    @Override
    void start(RecyclerView rv) {
        if (rv.isLayoutRequested()) {
            rv.post(() -> start(rv));
            return;
        }
        RecyclerView.LayoutManager layout = rv.getLayoutManager();
        View target = layout == null ? null : layout.findViewByPosition(getTargetPosition());
        if (target == null) return;
        boolean vertical = rv.isVertical();
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) target.getLayoutParams();
        int scroll = vertical ? rv.getScrollY() : rv.getScrollX();
        int viewStart = (vertical ? target.getTop() - lp.topMargin - lp.mDecorInsets.top
                : target.getLeft() - lp.leftMargin - lp.mDecorInsets.left) - scroll;
        int viewEnd = (vertical ? target.getBottom() + lp.bottomMargin + lp.mDecorInsets.bottom
                : target.getRight() + lp.rightMargin + lp.mDecorInsets.right) - scroll;
        int boxStart = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int boxEnd = vertical ? rv.getHeight() - rv.getPaddingBottom() : rv.getWidth() - rv.getPaddingRight();
        // Like the library: an item ahead of the visible ones snaps to the end, one behind to the start.
        int snap = viewStart < boxStart ? SNAP_TO_START : viewEnd > boxEnd ? SNAP_TO_END : SNAP_TO_ANY;
        int dt = calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snap);
        int time = (int) Math.ceil(calculateTimeForScrolling(dt) / .3356);
        if (dt != 0) rv.smoothScrollBy(vertical ? 0 : -dt, vertical ? -dt : 0, time);
    }
}
