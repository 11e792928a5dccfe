// Stand-in for com.lzy.okgo.request.base.Request (OkGo 3.x): the builder members shared by GET and
// POST requests. The request is built as an okhttp3.Request and run by OkGo's OkHttp client.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    private Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Adds the entries; a form cannot carry a null, so null values are left out. */
    public R params(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) this.params.put(e.getKey(), e.getValue());
        }
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        for (String name : headers.names()) {
            this.headers.put(name, headers.get(name));
        }
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    /** Method and body for the (possibly overridden) URL. */
    protected abstract okhttp3.Request.Builder newBuilder(HttpUrl url);

    /**
     * Only this request's own headers and params are sent; OkGo also adds the common headers and
     * params registered on it.
     */
    private okhttp3.Call rawCall() {
        okhttp3.Request.Builder builder = newBuilder(OkGo.resolveUrl(url)).tag(tag);
        for (String name : headers.names()) {
            builder.header(name, headers.get(name));
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    /** Hands the call, converted with the converter set above, to the adapter. */
    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(new Call<>(rawCall(), converter));
    }

    /** Runs the call in the background; the callback converts the body and hears the result on the main thread. */
    public void execute(AbsCallback<T> callback) {
        new Call<>(rawCall(), callback).enqueue(callback);
    }
}
