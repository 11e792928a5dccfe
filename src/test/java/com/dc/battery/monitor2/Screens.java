package com.dc.battery.monitor2;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.DatabaseManager;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.support.BleUtils;
import app.support.ServiceHelper;
import app.support.SharedPrefs;

/**
 * For the screen tests: puts back the process-wide state that outlives one Robolectric test
 * (singletons holding the last test's application, bus subscribers, BleService's flags), and
 * waits for work the screens hand to background threads.
 */
public final class Screens {
    private Screens() {
    }

    public static void reset() {
        ReflectionHelpers.setStaticField(SharedPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(ServiceHelper.class, "lastActionTime", 0L);
        BleService.connected = false;
        BleService.currentDevice = null;
        BleService.latestVoltTest = null;
        BleUtils.lastStatus = 0;
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = ReflectionHelpers.getField(manager, "database");
        if (db != null) db.close();
        ReflectionHelpers.setField(manager, "database", null);
        ReflectionHelpers.setField(manager, "openCount", new AtomicInteger());
    }

    /**
     * Shows the page in an activity, as the home screen's pager does. Its first loads run at once
     * (their io work on the calling thread), so the page is settled when this returns.
     */
    public static FragmentActivity host(Fragment page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, "page").commitNow();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until done holds; background threads get up to five seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.yield();
        }
    }
}
