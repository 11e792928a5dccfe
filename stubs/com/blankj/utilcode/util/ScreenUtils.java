// Stand-in for com.blankj.utilcode.util.ScreenUtils (AndroidUtilCode): the full size of the
// default display in pixels, and full-screen windows. z_2 is the same class under its renamed name.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {
    private static Point size() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /** Renamed getScreenHeight. */
    public static int a() {
        return size().y;
    }

    /** Renamed getScreenWidth. */
    public static int b() {
        return size().x;
    }

    /** Renamed setFullScreen. */
    public static void c(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
