// Stand-in for AndroidUtilCode's ActivityUtils under its renamed name a_2: the same class, with
// its renamed members.
package com.blankj.utilcode.util;

import android.app.Activity;

public class a_2 extends ActivityUtils {
    /** Renamed startActivity(Class). */
    public static void k(Class<? extends Activity> cls) {
        startActivity(cls);
    }

    /** Renamed finishAllActivities. */
    public static void c() {
        finishAllActivities();
    }

    /** Renamed finishActivity(Class). */
    public static void a(Class<? extends Activity> cls) {
        finishActivity(cls);
    }

    /** Renamed isActivityExistsInStack. */
    public static boolean h(Class<? extends Activity> cls) {
        return isActivityExistsInStack(cls);
    }
}
