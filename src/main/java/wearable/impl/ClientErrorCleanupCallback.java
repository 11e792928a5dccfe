/*
 * Wraps a result holder so that a status carrying code 4002 first removes and releases the
 * IntentFilterRegistration stored under a key in a shared map. The status is then forwarded.
 */
package wearable.impl;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import java.lang.ref.WeakReference;
import java.util.Map;

final class ClientErrorCleanupCallback extends ResultCallbackHolder {
    /**
     * The map and key are held weakly. If either has been collected, the cleanup is skipped, but
     * the status is still forwarded.
     */
    private final WeakReference mapRef;
    private final WeakReference keyRef;

    ClientErrorCleanupCallback(Map map, Object key, BaseImplementation.ResultHolder resultHolder) {
        super(resultHolder);
        this.mapRef = new WeakReference<>(map);
        this.keyRef = new WeakReference<>(key);
    }

    @Override
    public final void onStatus(Status status) {
        Map map = (Map) this.mapRef.get();
        Object key = this.keyRef.get();
        if (status.getStatus().m() == 4002 && map != null && key != null) {
            // Locks on the map itself, so any code that synchronizes on the same map sees the
            // remove and the release as one step.
            synchronized (map) {
                IntentFilterRegistration intentFilterRegistration = (IntentFilterRegistration) map.remove(key);
                if (intentFilterRegistration != null) {
                    intentFilterRegistration.releaseAll();
                }
            }
        }
        // Runs on every path, after any cleanup.
        onResult(status);
    }
}
