// Stand-in for com.lzy.okgo.request.GetRequest (OkGo 3.x): a GET with the params as query parameters.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder newBuilder(HttpUrl url) {
        HttpUrl.Builder withQuery = url.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) withQuery.addQueryParameter(e.getKey(), e.getValue());
        return new okhttp3.Request.Builder().url(withQuery.build()).get();
    }
}
