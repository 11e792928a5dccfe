// Stand-in for com.lzy.okgo.request.PostRequest (OkGo 3.x): a POST whose body is the given
// RequestBody, else a multipart form when files were added, else a url-encoded form of the params.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private RequestBody body;
    private final Map<String, List<File>> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        List<File> list = this.files.get(key);
        if (list == null) this.files.put(key, list = new ArrayList<>());
        list.addAll(files);
        return this;
    }

    @Override
    protected okhttp3.Request.Builder newBuilder(HttpUrl url) {
        RequestBody requestBody = body;
        if (requestBody == null && files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            requestBody = form.build();
        } else if (requestBody == null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) multipart.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, List<File>> e : files.entrySet()) {
                for (File file : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
                }
            }
            requestBody = multipart.build();
        }
        return new okhttp3.Request.Builder().url(url).post(requestBody);
    }
}
