// Stand-in for Glide's DecodeFormat (com.bumptech.glide.load.DecodeFormat): the bitmap config to
// decode with.
package com.bumptech.glide.load;

import android.graphics.Bitmap;

public enum DecodeFormat {
    /**
     * Glide also has PREFER_RGB_565.
     */
    PREFER_ARGB_8888(Bitmap.Config.ARGB_8888);

    public final Bitmap.Config config;

    DecodeFormat(Bitmap.Config config) {
        this.config = config;
    }
}
