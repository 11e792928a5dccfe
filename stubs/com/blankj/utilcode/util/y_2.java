// Stand-in for AndroidUtilCode's SPUtils under its renamed name y_2: the app's default
// SharedPreferences file of the library.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public class y_2 {
    private final SharedPreferences sp;

    private y_2(SharedPreferences sp) {
        this.sp = sp;
    }

    /** Renamed getInstance (the Context keeps the one SharedPreferences object). */
    public static y_2 c() {
        return new y_2(Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE));
    }

    /** Renamed getBoolean(key): false if unset. */
    public boolean a(String key) {
        return b(key, false);
    }

    /** Renamed getBoolean(key, defaultValue). */
    public boolean b(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /** Renamed put(key, boolean). */
    public void i(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
