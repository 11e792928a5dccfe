// Stand-in for com.google.android.gms.common.api.GoogleApi (Play services), with the member names
// its callers use: b = asGoogleApiClient, k = getLooper, g = doRegisterEventListener,
// h = doUnregisterEventListener. Registrations are kept for the whole process, by listener key.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class GoogleApi {
    public static class Settings {
    }

    private static final Map<ListenerHolder.ListenerKey, RegistrationMethods> REGISTRATIONS = new HashMap<>();

    private final Context context;
    private final Api api;
    private final GoogleApiClient apiClient;

    protected GoogleApi(Context context, Api api, Settings settings) {
        this.context = context;
        this.api = api;
        this.apiClient = new GoogleApiClient(context, api);
    }

    public GoogleApiClient b() {
        return apiClient;
    }

    public Looper k() {
        return context.getMainLooper();
    }

    public Task<Void> g(RegistrationMethods registration) {
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.put(registration.holder.b(), registration);
        }
        return call(registration.register);
    }

    public Task<Boolean> h(ListenerHolder.ListenerKey key, int methodKey) {
        RegistrationMethods registration;
        synchronized (REGISTRATIONS) {
            registration = REGISTRATIONS.remove(key);
        }
        if (registration == null) {
            TaskCompletionSource<Boolean> unknown = new TaskCompletionSource<>();
            unknown.c(Boolean.FALSE);
            return unknown.getTask();
        }
        return call(registration.unregister);
    }

    private <T> Task<T> call(RemoteCall remoteCall) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        try {
            // The call runs at once on the caller's thread, whereas Play services queues it and
            // runs it once the client has connected.
            remoteCall.accept(api.client(context), source);
        } catch (RemoteException e) {
            source.b(e);
        }
        return source.getTask();
    }
}
