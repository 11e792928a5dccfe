package app.support;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp and sp to pixels for the given context's display.
 */
public class DensityUtils {

    /**
     * Rounded to the nearest pixel.
     */
    public static int dp2px(Context context, int dp) {
        return dp2px(context, dp, true);
    }

    /**
     * round: to the nearest pixel when true, cut to whole pixels when false.
     */
    public static int dp2px(Context context, int dp, boolean round) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return (int) (round ? px + 0.5f : px);
    }

    public static float sp2px(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
