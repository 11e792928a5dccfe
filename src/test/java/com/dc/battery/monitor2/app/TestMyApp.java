/*
 * Robolectric calls beforeTest before each test and afterTest after it on this application.
 * beforeTest clears the cached singletons and static flags, closes and forgets the open database,
 * and then runs initUtils again. afterTest blocks on the watch sync executor.
 */
package com.dc.battery.monitor2.app;

import android.database.sqlite.SQLiteDatabase;

import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.DatabaseManager;
import com.google.android.gms.wearable.internal.WearableServiceHost;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.support.BleUtils;
import app.support.ServiceHelper;
import app.support.SharedPrefs;
import app.wear.sync.WearSync;
import bluetooth.BleManagerHolder;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The application of every test: Robolectric takes "Test" + the manifest's application class in
 * the same package. Each test gets a new one, but static state outlives a test, so beforeTest puts
 * it back (singletons holding the last test's application, store, database and subscribers,
 * BleService's flags) and each test starts as if it ran alone.
 */
public class TestMyApp extends MyApp implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        // Nulling these instance fields makes the next getInstance build new objects on this
        // test's application.
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Set to zero so that a time recorded during the last test doesn't hold back this test's
        // actions.
        ReflectionHelpers.setStaticField(ServiceHelper.class, "lastActionTime", 0L);
        RxJavaPlugins.reset();
        BleService.currentDevice = null;
        BleService.connected = false;
        BleService.powerAlarm1Sent = false;
        BleService.powerAlarm2Sent = false;
        BleService.latestVoltTest = null;
        BleUtils.lastStatus = 0;
        BleManagerHolder.getInstance().setConnectEnabled(true);
        WearableServiceHost.reset();
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = ReflectionHelpers.getField(manager, "database");
        // The old database is closed before the field is cleared, so it isn't left open. The
        // counter starts again from zero.
        if (db != null) db.close();
        ReflectionHelpers.setField(manager, "database", null);
        ReflectionHelpers.setField(manager, "openCount", new AtomicInteger());
        // onCreate took the language from the last test's store: this test's is the default.
        initUtils();
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** The watch sync reads the database on its own thread: its work ends with the test's. */
    @Override
    public void afterTest(Method method) {
        ExecutorService wearSync = ReflectionHelpers.getStaticField(WearSync.class, "executor");
        try {
            // An empty task is submitted and waited on for up to five seconds. A timeout or
            // failure fails the test with the cause attached.
            wearSync.submit(() -> { }).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("the watch sync did not finish", e);
        }
    }
}
