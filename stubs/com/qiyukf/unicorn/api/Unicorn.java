// Stand-in for com.qiyukf.unicorn.api.Unicorn (Qiyu customer-service SDK): keeps what the app
// hands it (the init, the user, each request to open the service screen) and contacts no server.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.nimlib.sdk.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Unicorn {
    /** One call of openServiceActivity. */
    public static class ServiceRequest {
        public final Context context;
        public final String title;
        public final ConsultSource source;

        ServiceRequest(Context context, String title, ConsultSource source) {
            this.context = context;
            this.title = title;
            this.source = source;
        }
    }

    private static volatile boolean initialized;
    private static volatile YSFUserInfo userInfo;
    private static final List<ServiceRequest> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    public static void initSdk() {
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }

    /** Keeps the user and reports success on the main thread. */
    public static void setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        userInfo = info;
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(null));
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        REQUESTS.add(new ServiceRequest(context, title, source));
    }

    public static List<ServiceRequest> getServiceRequests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }
}
