package com.dc.battery.monitor2.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

import app.support.LocaleUtils;

/**
 * The application. It holds the app-wide instance, the folders for exported reports, downloads and
 * log files, and whether any activity of the app is in the foreground.
 */
public class MyApp extends Application {
    private static MyApp instance;
    public static File fileDir;
    public static File logDir;
    private int startedActivities;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File external = getExternalFilesDir(null);
        fileDir = external != null ? external : getFilesDir();
        logDir = new File(fileDir, "log");
        registerActivityLifecycleCallbacks(new ActivityCounter());
        Utils.init(this);
        initUtils();
    }

    /**
     * Applies the stored language to the app's resources and sends the log to today's file in
     * {@link #logDir}. Called again after the language changes.
     */
    public static void initUtils() {
        LocaleUtils.updateLocale(instance);
        LogUtils.getConfig().setDir(logDir).setLog2FileSwitch(true);
    }

    public boolean isAppBackground() {
        return startedActivities == 0;
    }

    private class ActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
