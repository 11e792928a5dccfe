// Stand-in for com.blankj.utilcode.util.ToastUtils (AndroidUtilCode): short toasts on the main
// thread from the application context; a new toast replaces the one still showing.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static Toast current;

    /** Renamed showShort(@StringRes int). */
    public static void r(int resId) {
        s(Utils.getApp().getString(resId));
    }

    /** Renamed showShort(CharSequence). */
    public static void s(CharSequence text) {
        Runnable show = () -> {
            if (current != null) current.cancel();
            current = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT);
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }
}
