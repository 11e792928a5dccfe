/*
 * Wraps a result holder so that whenever the status's p() returns false, the
 * IntentFilterRegistration stored under a key in a shared map is removed and released first. The
 * status is then forwarded.
 */
package wearable.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import java.lang.ref.WeakReference;
import java.util.Map;

final class UnregisterOnFailureCallback extends ResultCallbackHolder {
    /**
     * Weak references let the map and key be collected. Once either one is gone, the cleanup is
     * skipped, but the result is still delivered.
     */
    private final WeakReference mapRef;
    private final WeakReference keyRef;

    UnregisterOnFailureCallback(Map map, Object key, BaseImplementation.ResultHolder resultHolder) {
        super(resultHolder);
        this.mapRef = new WeakReference<>(map);
        this.keyRef = new WeakReference<>(key);
    }

    @Override
    public final void onStatus(Status status) {
        Map map = (Map) this.mapRef.get();
        Object key = this.keyRef.get();
        // The cleanup runs only when p() is false and both references still resolve.
        if (!(status.getStatus().p() || map == null || key == null)) {
            // Synchronizes on the map object, so the remove and releaseAll happen together for
            // code that locks the same map.
            synchronized (map) {
                IntentFilterRegistration intentFilterRegistration = (IntentFilterRegistration) map.remove(key);
                if (intentFilterRegistration != null) {
                    intentFilterRegistration.releaseAll();
                }
            }
        }
        // Reached on every path, after any cleanup.
        onResult(status);
    }
}
