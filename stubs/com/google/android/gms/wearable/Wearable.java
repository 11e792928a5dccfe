// Stand-in for com.google.android.gms.wearable.Wearable (Play services Wearable API). The API's
// client is the project's WearableClientImpl, connected to the wearable service's stand-in,
// WearableServiceHost.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.wearable.internal.WearableServiceHost;

import wearable.impl.WearableClientImpl;
import wearable.impl.WearableMessageClient;

public class Wearable {
    public static final Api API = new Api(context -> new WearableClientImpl(WearableServiceHost.binder()));

    protected Wearable() {
    }

    public static MessageClient getMessageClient(Context context) {
        return new WearableMessageClient(context, new GoogleApi.Settings());
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient(context);
    }
}
