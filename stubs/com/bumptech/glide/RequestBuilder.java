// Stand-in for Glide's RequestBuilder (com.bumptech.glide.RequestBuilder): format,
// apply(RequestOptions), diskCacheStrategy and into(ImageView).
// into reads the model (an http(s) URL fetched with OkHttp, a content:/file: URI, or a file path) on a
// background thread, decodes it with BitmapFactory (sampled down to the view's size), applies the
// transformations and sets the bitmap on the main Looper. A later into on the same view wins.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.resource.SimpleResource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

public class RequestBuilder {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "image-load");
        thread.setDaemon(true);
        return thread;
    });
    private static final OkHttpClient HTTP = new OkHttpClient();
    /** The latest request for each view; touched on the main thread only. */
    private static final Map<ImageView, RequestBuilder> TARGETS = new WeakHashMap<>();

    private final Context context;
    private final String model;
    private final List<Transformation<Bitmap>> transformations = new ArrayList<>();
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;
    private DiskCacheStrategy diskCacheStrategy;

    RequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder format(DecodeFormat format) {
        config = format.config;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        transformations.addAll(options.getTransformations());
        return this;
    }

    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        // The strategy is only recorded, and no disk or memory cache is kept, so each into loads
        // the model again.
        diskCacheStrategy = strategy;
        return this;
    }

    public void into(ImageView view) {
        // There is no main-thread check here, unlike Glide, which throws when into is called off
        // the main thread. Nor is a transformation chosen from the view's scale type when none was
        // applied.
        TARGETS.put(view, this);
        int width = size(view.getWidth(), view.getLayoutParams() == null ? 0 : view.getLayoutParams().width);
        int height = size(view.getHeight(), view.getLayoutParams() == null ? 0 : view.getLayoutParams().height);
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(width, height);
                if (bitmap != null) {
                    int outWidth = width > 0 ? width : bitmap.getWidth();
                    int outHeight = height > 0 ? height : bitmap.getHeight();
                    for (Transformation<Bitmap> t : transformations) {
                        bitmap = t.transform(context, new SimpleResource<>(bitmap), outWidth, outHeight).get();
                    }
                }
            } catch (IOException | RuntimeException e) {
                Log.w("RequestBuilder", "load failed: " + model, e);
            }
            Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (TARGETS.get(view) != this) return;
                TARGETS.remove(view);
                // A failed load leaves the view's previous image. Glide clears the view when
                // loading starts and shows the error drawable, or nothing, on failure.
                if (result != null) view.setImageBitmap(result);
            });
        });
    }

    private static int size(int measured, int layoutParam) {
        return measured > 0 ? measured : Math.max(layoutParam, 0);
    }

    private Bitmap decode(int width, int height) throws IOException {
        byte[] bytes = read();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = 1;
        while (width > 0 && height > 0
                && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private byte[] read() throws IOException {
        if (model.startsWith("http://") || model.startsWith("https://")) {
            try (Response response = HTTP.newCall(new Request.Builder().url(model).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                return response.body().bytes();
            }
        }
        InputStream in = model.contains("://")
                ? context.getContentResolver().openInputStream(Uri.parse(model))
                : new FileInputStream(new File(model));
        if (in == null) throw new IOException("cannot open " + model);
        try (BufferedSource source = Okio.buffer(Okio.source(in))) {
            return source.readByteArray();
        }
    }
}
