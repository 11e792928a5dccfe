// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Play services), with the member
// name its callers use: a = enqueue, which runs the call on the API's client at once.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.api.internal.BaseImplementation;

public class GoogleApiClient {
    private final Context context;
    private final Api api;

    protected GoogleApiClient(Context context, Api api) {
        this.context = context;
        this.api = api;
    }

    public <T extends BaseImplementation.ApiMethodImpl> T a(T call) {
        call.run(api.client(context));
        return call;
    }
}
