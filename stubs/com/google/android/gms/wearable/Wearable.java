// Stand-in for com.google.android.gms.wearable.Wearable (Play services Wearable API), named by the
// renamed g_2: a = getMessageClient, f = API. The API's client is the project's
// WearableClientImpl, connected to the wearable service's stand-in, WearableServiceHost.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.wearable.internal.WearableServiceHost;

import wearable.impl.WearableClientImpl;
import wearable.impl.WearableMessageClient;

public class Wearable {
    public static final Api f = new Api(context -> new WearableClientImpl(WearableServiceHost.binder()));

    protected Wearable() {
    }

    public static e_2 getMessageClient(Context context) {
        return new WearableMessageClient(context, new m1.e_2.a_2());
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient(context);
    }

    public static e_2 a(Context context) {
        return getMessageClient(context);
    }
}
