// Stand-in for com.lzy.okgo.model.HttpHeaders (OkGo 3.x): request headers, in insertion order.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HttpHeaders {
    private final Map<String, String> headers = new LinkedHashMap<>();

    /** Sets one header; a null name or value is left out. */
    public void put(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
    }

    public String get(String key) {
        return headers.get(key);
    }

    public Set<String> names() {
        return headers.keySet();
    }
}
