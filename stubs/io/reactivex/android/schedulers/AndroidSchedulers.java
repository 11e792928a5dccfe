// Stand-in for io.reactivex.android.schedulers.AndroidSchedulers (RxAndroid 2): a Scheduler that
// runs its work on the main Looper.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static Scheduler mainThread;

    private AndroidSchedulers() {
    }

    public static synchronized Scheduler mainThread() {
        if (mainThread == null) {
            Handler main = new Handler(Looper.getMainLooper());
            mainThread = Schedulers.from(main::post);
        }
        return mainThread;
    }
}
