/*
 * A static registry ties each system permission request to its Request. request stores itself in
 * PENDING under a fresh code and asks the activity; later the static onRequestPermissionsResult
 * finds it by that code, sorts the answers into granted and denied, and reports.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callback.PermissionCallback;

/**
 * Runtime permissions: isGranted checks one, requestWith(activity).permissions(...).request(cb)
 * asks Android for those not yet granted and reports the outcome to cb. The activity hands its
 * onRequestPermissionsResult to {@link #onRequestPermissionsResult} (BaseActivity does).
 */
public class PermissionUtils {
    /**
     * Requests still waiting for an answer. An entry is removed only when its answer arrives, so
     * an answer that never comes leaves its Request here.
     */
    private static final SparseArray<Request> PENDING = new SparseArray<>();
    /**
     * Codes cycle from 0x100 up to 0xFFFF and back, so they always fit in 16 bits.
     */
    private static int nextCode = 0x100;

    public static boolean isGranted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static Request requestWith(Activity activity) {
        return new Request(activity);
    }

    /**
     * Reports the answer to the request that used requestCode; other codes are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Request request = PENDING.get(requestCode);
        if (request == null) return;
        // Removed before reporting, so a second result for the same code is ignored.
        PENDING.remove(requestCode);
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result, such as when the system returns empty
            // arrays after an interrupted request, counts as denied.
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (granted ? request.granted : request.denied).add(permissions[i]);
        }
        request.report();
    }

    public static class Request {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();
        private final List<String> granted = new ArrayList<>();
        private final List<String> denied = new ArrayList<>();
        private PermissionCallback callback;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request permissions(String... permissions) {
            this.permissions.addAll(Arrays.asList(permissions));
            return this;
        }

        /**
         * Already granted permissions are reported at once; the rest are asked for. callback may
         * be null when no answer is wanted.
         */
        public void request(PermissionCallback callback) {
            this.callback = callback;
            List<String> missing = new ArrayList<>();
            // granted thus holds permissions granted beforehand as well as those granted in the
            // answer, so the report covers every permission asked for.
            for (String permission : permissions) {
                (isGranted(activity, permission) ? granted : missing).add(permission);
            }
            if (missing.isEmpty()) {
                report();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Before Android 6 permissions are granted at install time or not at all.
                denied.addAll(missing);
                report();
            } else {
                int code = nextCode;
                nextCode = nextCode == 0xFFFF ? 0x100 : nextCode + 1;
                PENDING.put(code, this);
                activity.requestPermissions(missing.toArray(new String[0]), code);
            }
        }

        private void report() {
            // The first argument is true only when nothing was denied, which includes the case
            // where no permissions were asked for.
            if (callback != null) callback.onResult(denied.isEmpty(), granted, denied);
        }
    }
}
