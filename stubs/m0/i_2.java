// Stand-in for Glide's RequestOptions (com.bumptech.glide.request.RequestOptions), under its renamed
// name m0.i_2: k0 = transform(Transformation<Bitmap>...), applied in the given order.
package m0;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import load.Transformation;

public class i_2 {
    private final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    @SafeVarargs
    public final i_2 k0(Transformation<Bitmap>... transformations) {
        this.transformations.clear();
        this.transformations.addAll(Arrays.asList(transformations));
        return this;
    }

    public List<Transformation<Bitmap>> getTransformations() {
        return transformations;
    }
}
