/*
 * Supplies a Glide Transformation that hands back the resource it is given and adds nothing to the
 * disk cache key. One stateless instance serves every T: getInstance casts the shared wildcard
 * instance without a check, which holds because no method ever reads or builds a T.
 */
package app.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

/**
 * A transformation that returns the given resource unchanged.
 */
public final class IdentityTransformation<T> implements Transformation<T> {
    private static final Transformation<?> INSTANCE = new IdentityTransformation<>();

    /**
     * Returns the shared identity transformation for any value of T.
     *
     * @param <T> The type of {@link Resource} wrapped object that will be transformed.
     */
    @NonNull
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) INSTANCE;
    }

    private IdentityTransformation() {
        // Do nothing.
    }

    /**
     * Writing nothing to the digest keeps the cache key the same as if no transformation were
     * applied.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    /**
     * Returns the given resource unmodified.
     *
     * @param resource {@inheritDoc}
     * @param outWidth {@inheritDoc}
     * @param outHeight {@inheritDoc}
     */
    @NonNull
    @Override
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource,
                                 int outWidth, int outHeight) {
        return resource;
    }
}
