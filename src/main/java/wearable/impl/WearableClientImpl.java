/*
 * Client kept for one connection to the wearable service. Adding and removing message listeners
 * both go through WearableServiceProxy. messageListeners maps each listener object to its
 * IntentFilterRegistration, so the same listener can later be found for removal. The map is
 * guarded by synchronizing on itself, and it is also handed to UnregisterOnFailureCallback and
 * ClientErrorCleanupCallback. Local failures are answered here: status 8 when the remote call
 * throws, and 4002 for a listener that was never added.
 */
package wearable.impl;

import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.internal.zzf;
import com.google.android.gms.wearable.internal.zzhq;

import java.util.HashMap;
import java.util.Map;

/**
 * The wearable API's connection to the wearable service: it holds the service proxy and the
 * registration of each message listener, keyed by the listener.
 */
public final class WearableClientImpl implements Api.AnyClient {
    private final WearableServiceProxy service;
    /**
     * A plain HashMap, not thread-safe by itself; every access here holds its monitor.
     */
    private final Map<Object, IntentFilterRegistration> messageListeners = new HashMap<>();

    public WearableClientImpl(IBinder binder) {
        this.service = new WearableServiceProxy(binder);
    }

    WearableServiceProxy getService() {
        return service;
    }

    /**
     * Registers the listener's event binder with the service. A registration the service refuses
     * is dropped again by UnregisterOnFailureCallback.
     */
    void addMessageListener(BaseImplementation.ResultHolder resultHolder, MessageClient.OnMessageReceivedListener listener,
            ListenerHolder listenerHolder, IntentFilter[] filters) {
        IntentFilterRegistration registration = IntentFilterRegistration.create(listenerHolder, filters);
        synchronized (messageListeners) {
            // The entry goes in before the service call, so the failure callback has an entry to
            // remove. A second add with the same listener replaces the earlier registration in the
            // map.
            messageListeners.put(listener, registration);
        }
        try {
            service.addListener(new UnregisterOnFailureCallback(messageListeners, listener, resultHolder),
                    new zzf(registration, registration.getIntentFilters()));
        } catch (RemoteException e) {
            // A call that throws undoes the add: the entry is dropped and the registration's
            // releaseAll runs, then the holder gets status 8.
            synchronized (messageListeners) {
                messageListeners.remove(listener);
            }
            registration.releaseAll();
            resultHolder.a(StatusFactory.createStatus(8));
        }
    }

    /**
     * Unregisters the listener's event binder. An unknown listener is answered with 4002 at once;
     * one the service no longer knows is dropped by ClientErrorCleanupCallback, and one it removed
     * is dropped once it says so.
     */
    void removeMessageListener(BaseImplementation.ResultHolder resultHolder, MessageClient.OnMessageReceivedListener listener) {
        IntentFilterRegistration registration;
        synchronized (messageListeners) {
            registration = messageListeners.get(listener);
        }
        if (registration == null) {
            resultHolder.a(StatusFactory.createStatus(4002));
            return;
        }
        // Once the service has let it go, the registration is dropped here too.
        BaseImplementation.ResultHolder removed = status -> {
            // Only when p holds is the entry removed and releaseAll run. On any other status the
            // listener stays mapped and can be removed again.
            if (((Status) status).p()) {
                synchronized (messageListeners) {
                    messageListeners.remove(listener);
                }
                registration.releaseAll();
            }
            // The caller's holder gets the status in both cases, after any cleanup.
            resultHolder.a(status);
        };
        try {
            service.removeListener(new ClientErrorCleanupCallback(messageListeners, listener, removed), new zzhq(registration));
        } catch (RemoteException e) {
            // Unlike the add path, a remove that throws keeps the entry and the registration, so
            // the listener is still known.
            resultHolder.a(StatusFactory.createStatus(8));
        }
    }
}
