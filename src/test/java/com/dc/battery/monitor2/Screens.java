/*
 * Static helpers shared by the screen tests. host attaches a fragment to a visible
 * FragmentActivity, with RxJava io work forced onto the calling thread. await polls a condition
 * while idling the main looper.
 */
package com.dc.battery.monitor2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * For the screen tests: hosts a page and waits for work the screens hand to background threads.
 * (TestMyApp puts back the state that outlives a test.)
 */
public final class Screens {
    private Screens() {
    }

    /**
     * Shows the page in an activity, as the home screen's pager does. Its first loads run at once
     * (their io work on the calling thread), so the page is settled when this returns.
     */
    public static FragmentActivity host(Fragment page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // The io scheduler is swapped only around commitNow and restored in finally, even if the
        // transaction throws, so later io work runs on real background threads again.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, "page").commitNow();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Idling afterwards runs the main-thread work that the first loads posted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until done holds; background threads get up to five seconds. */
    public static void await(BooleanSupplier done) {
        // A wall-clock deadline is used because the background threads run in real time rather
        // than on the main looper's clock.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Yielding gives background threads a chance to run between idles.
            Thread.yield();
        }
    }
}
