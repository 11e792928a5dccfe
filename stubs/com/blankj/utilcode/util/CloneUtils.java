// Stand-in for com.blankj.utilcode.util.CloneUtils (AndroidUtilCode).
package com.blankj.utilcode.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class CloneUtils {
    private static final Gson GSON = new Gson();

    /** A deep copy made through Gson. */
    public static <T> T deepClone(T data, Type type) {
        return data == null ? null : GSON.fromJson(GSON.toJson(data, type), type);
    }
}
