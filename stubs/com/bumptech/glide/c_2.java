// Stand-in for Glide (com.bumptech.glide.Glide), under its renamed name c_2: v = with(Activity).
package com.bumptech.glide;

import android.app.Activity;

public class c_2 {
    public static l_2 v(Activity activity) {
        return new l_2(activity);
    }
}
