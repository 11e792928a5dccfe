// Stand-in for com.google.android.gms.common.api.Api (Play services): an API and the one client
// (AnyClient, the connection to its service) that the process shares for it.
package com.google.android.gms.common.api;

import android.content.Context;

public class Api {
    public interface AnyClient {
    }

    public interface ClientBuilder {
        AnyClient build(Context context);
    }

    private final ClientBuilder builder;
    private AnyClient client;

    public Api(ClientBuilder builder) {
        this.builder = builder;
    }

    public synchronized AnyClient client(Context context) {
        if (client == null) {
            client = builder.build(context.getApplicationContext());
        }
        return client;
    }
}
