// Stand-in for com.blankj.utilcode.util.ServiceUtils (AndroidUtilCode).
package com.blankj.utilcode.util;

import android.content.Intent;

public class ServiceUtils {
    /** Stops the app's service of this class; true if it was running. */
    public static boolean stopService(Class<?> cls) {
        return Utils.getApp().stopService(new Intent(Utils.getApp(), cls));
    }
}
