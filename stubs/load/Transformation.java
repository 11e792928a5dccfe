// Stand-in for Glide's load.Transformation (com.bumptech.glide.load.Transformation, under the
// renamed package the code imports): changes a decoded resource to the requested size.
package load;

import android.content.Context;

import java.security.MessageDigest;

import engine.Resource;

public interface Transformation<T> {
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);

    /** Adds what identifies this transformation to a cache key. */
    void updateDiskCacheKey(MessageDigest messageDigest);
}
