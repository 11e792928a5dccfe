/*
 * Request body that carries one jdata string. toString serializes the runtime object, subclass
 * fields included, to JSON with Gson.
 */
package com.dc.battery.monitor2.bean.body;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * 类描述： 包含 jdata 的基类
 */
public class BaseBody {
    public String jdata;

    public BaseBody(String jdata) {
        this.jdata = jdata;
    }

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
