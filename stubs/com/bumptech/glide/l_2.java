// Stand-in for Glide's RequestManager (com.bumptech.glide.RequestManager), the type that c_2.v
// returns: s = load(String).
package com.bumptech.glide;

import android.content.Context;

public class l_2 {
    private final Context context;

    l_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public k_2 s(String model) {
        return new k_2(context, model);
    }
}
