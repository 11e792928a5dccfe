// Stand-in for Glide's BitmapTransformation (com.bumptech.glide.load.resource.bitmap), the base of
// CenterCrop and RoundedCorners: a Transformation<Bitmap> that draws a new bitmap of the requested
// size.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import app.resource.SimpleResource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    protected abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);

    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // outWidth and outHeight are not checked here, whereas Glide throws
        // IllegalArgumentException unless each is positive or Target.SIZE_ORIGINAL.
        Bitmap result = transform(source, outWidth, outHeight);
        return result == source ? resource : new SimpleResource<>(result);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes(StandardCharsets.UTF_8));
    }
}
