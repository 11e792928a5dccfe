// Stand-in for com.lzy.okgo.OkGo (OkGo 3.x HTTP library): the entry point. Requests are handed to
// the real OkHttp client below. The system property "okgo.host.override" (e.g.
// "http://127.0.0.1:8080"), when set, replaces the scheme, host and port of every request URL.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    /**
     * A plain client with OkHttp's default timeouts, unlike OkGo, which builds its own client with
     * 60-second connect, read and write timeouts.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** The URL with scheme, host and port taken from "okgo.host.override" when that is set. */
    public static HttpUrl resolveUrl(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        String override = System.getProperty("okgo.host.override");
        if (override == null || override.isEmpty()) {
            return parsed;
        }
        HttpUrl host = HttpUrl.get(override);
        return parsed.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
    }

    /** Cancels every queued or running call whose tag equals the given one. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
    }
}
