// Stand-in for com.blankj.utilcode.util.ActivityUtils (AndroidUtilCode): starts activities from
// the top activity (or the application with FLAG_ACTIVITY_NEW_TASK) and works on the activity
// stack that Utils keeps.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {
    public static void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(Utils.getApp(), cls));
    }

    public static void startActivity(Intent intent) {
        Context context = Utils.getTopActivity();
        if (context == null) {
            context = Utils.getApp();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void finishAllActivities() {
        for (Activity activity : Utils.getActivityList()) {
            if (!activity.isFinishing()) activity.finish();
        }
    }

    public static void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : Utils.getActivityList()) {
            if (activity.getClass() == cls && !activity.isFinishing()) activity.finish();
        }
    }

    /** Whether an activity of this class is alive in the stack. */
    public static boolean isActivityExistsInStack(Class<? extends Activity> cls) {
        for (Activity activity : Utils.getActivityList()) {
            if (activity.getClass() == cls && !activity.isFinishing() && !activity.isDestroyed()) return true;
        }
        return false;
    }
}
