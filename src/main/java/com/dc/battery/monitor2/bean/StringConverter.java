package com.dc.battery.monitor2.bean;

import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands a server response on as its body text, or null when it has no body.
 */
public class StringConverter implements Converter<String> {
    @Override
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        // string() reads the whole body and closes it.
        return body == null ? null : body.string();
    }
}
