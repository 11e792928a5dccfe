// Stand-in for com.lzy.okgo.convert.Converter (OkGo 3.x): turns an OkHttp response into the body type.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
