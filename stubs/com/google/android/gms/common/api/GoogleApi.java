// Stand-in for com.google.android.gms.common.api.GoogleApi (Play services), named by the renamed
// m1.e_2: b = asGoogleApiClient, k = getLooper, g = doRegisterEventListener,
// h = doUnregisterEventListener. Registrations are kept for the whole process, by listener key.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegistrationMethods;

import java.util.HashMap;
import java.util.Map;

public class GoogleApi {
    public static class Settings {
    }

    private static final Map<ListenerHolder.ListenerKey, RegistrationMethods> REGISTRATIONS = new HashMap<>();

    private final Context context;
    private final Api api;
    private final m1.f_2 apiClient;

    protected GoogleApi(Context context, Api api, Settings settings) {
        this.context = context;
        this.api = api;
        this.apiClient = new m1.f_2(context, api);
    }

    public m1.f_2 b() {
        return apiClient;
    }

    public Looper k() {
        return context.getMainLooper();
    }

    public e2.g_2<Void> g(RegistrationMethods registration) {
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.put(registration.holder.b(), registration);
        }
        return call(registration.register);
    }

    public e2.g_2<Boolean> h(ListenerHolder.ListenerKey key, int methodKey) {
        RegistrationMethods registration;
        synchronized (REGISTRATIONS) {
            registration = REGISTRATIONS.remove(key);
        }
        if (registration == null) {
            e2.h_2<Boolean> unknown = new e2.h_2<>();
            unknown.c(Boolean.FALSE);
            return unknown.getTask();
        }
        return call(registration.unregister);
    }

    private <T> e2.g_2<T> call(n1.i_2 remoteCall) {
        e2.h_2<T> source = new e2.h_2<>();
        try {
            remoteCall.accept(api.client(context), source);
        } catch (RemoteException e) {
            source.b(e);
        }
        return source.getTask();
    }
}
