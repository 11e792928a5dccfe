// Stand-in for Glide's DecodeFormat (com.bumptech.glide.load.DecodeFormat), under its renamed name
// v.b_2: the bitmap config to decode with.
package v;

import android.graphics.Bitmap;

public enum b_2 {
    PREFER_ARGB_8888(Bitmap.Config.ARGB_8888);

    public final Bitmap.Config config;

    b_2(Bitmap.Config config) {
        this.config = config;
    }
}
