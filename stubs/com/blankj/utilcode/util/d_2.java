// Stand-in for AndroidUtilCode's AppUtils under its renamed name d_2: facts about this app from
// the PackageManager.
package com.blankj.utilcode.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class d_2 {
    private static PackageInfo info() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(a(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Renamed getAppPackageName. */
    public static String a() {
        return Utils.getApp().getPackageName();
    }

    /** Renamed getAppVersionCode; -1 if unknown. */
    public static int b() {
        PackageInfo info = info();
        if (info == null) return -1;
        return Build.VERSION.SDK_INT >= 28 ? (int) info.getLongVersionCode() : info.versionCode;
    }

    /** Renamed getAppVersionName; "" if unknown. */
    public static String d() {
        PackageInfo info = info();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Renamed isAppDebug: whether the app is built debuggable. */
    public static boolean f() {
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
