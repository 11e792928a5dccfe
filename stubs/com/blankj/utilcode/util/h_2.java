// Stand-in for AndroidUtilCode's CloneUtils under its renamed name h_2.
package com.blankj.utilcode.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class h_2 {
    private static final Gson GSON = new Gson();

    /** Renamed deepClone: a deep copy made through Gson. */
    public static <T> T a(T data, Type type) {
        return data == null ? null : GSON.fromJson(GSON.toJson(data, type), type);
    }
}
