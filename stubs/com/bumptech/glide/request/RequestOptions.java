// Stand-in for Glide's RequestOptions (com.bumptech.glide.request.RequestOptions):
// transform(Transformation<Bitmap>...), applied in the given order.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bumptech.glide.load.Transformation;

public class RequestOptions {
    private final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    @SafeVarargs
    public final RequestOptions transform(Transformation<Bitmap>... transformations) {
        // An empty argument list clears earlier transformations here; Glide leaves them unchanged.
        this.transformations.clear();
        this.transformations.addAll(Arrays.asList(transformations));
        return this;
    }

    public List<Transformation<Bitmap>> getTransformations() {
        return transformations;
    }
}
