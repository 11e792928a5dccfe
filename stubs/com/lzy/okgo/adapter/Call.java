// Stand-in for com.lzy.okgo.adapter.Call (OkGo 3.x): one OkHttp call plus the converter for its
// body. Non-2xx answers, I/O errors and converter errors all end in an error Response.
package com.lzy.okgo.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.IOException;

public final class Call<T> {
    private final okhttp3.Call rawCall;
    private final Converter<T> converter;

    public Call(okhttp3.Call rawCall, Converter<T> converter) {
        this.rawCall = rawCall;
        this.converter = converter;
    }

    /** Runs the call on this thread. */
    public Response<T> execute() {
        try {
            return convert(rawCall.execute());
        } catch (IOException e) {
            return Response.error(e);
        }
    }

    /** Runs the call on OkHttp's threads; the callback hears on the main thread, unless the call was cancelled. */
    public void enqueue(AbsCallback<T> callback) {
        rawCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                deliver(callback, Response.error(e));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                deliver(callback, convert(response));
            }
        });
    }

    public void cancel() {
        rawCall.cancel();
    }

    /**
     * Every non-2xx code counts as an error here; OkGo itself treats only 404 and codes from 500
     * up as errors and hands other codes to the converter.
     */
    private Response<T> convert(okhttp3.Response raw) {
        try {
            if (!raw.isSuccessful()) {
                return Response.error(new IOException("HTTP " + raw.code() + " " + raw.message()));
            }
            return Response.success(converter.convertResponse(raw));
        } catch (Throwable t) {
            return Response.error(t);
        } finally {
            raw.close();
        }
    }

    private void deliver(AbsCallback<T> callback, Response<T> response) {
        if (rawCall.isCanceled()) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rawCall.isCanceled()) return;
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        });
    }
}
