// Stand-in for Glide's RequestManager (com.bumptech.glide.RequestManager), the type that
// Glide.with returns: load(String).
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        // Unlike Glide, requests are not tied to the activity lifecycle.
        this.context = context.getApplicationContext();
    }

    public RequestBuilder load(String model) {
        return new RequestBuilder(context, model);
    }
}
