/*
 * Describes a battery and stores its voltage table as a JSON string. getList parses that string,
 * or falls back to a fixed eleven-value list. getSocVoltages returns the same list in reverse
 * order, as JSON.
 */
package com.dc.battery.monitor2.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BatteryInfo implements Serializable {

    private static final long serialVersionUID = -3157277721601293749L;
    public int version;
    public int customType;
    public int type; // 电池型号
    public String vFlag;// 厂家
    public String bleName; // 广播名称
    public String batteryMac;// 电池mac
    public String batteryName;// 电池名称

    private String voltageGson; // 电压值， number数组json格式

    /**
     * Eleven values that fall from 12.9 to 11.9 in steps of 0.1. Arrays.asList gives a fixed-size
     * list that can still be reversed in place.
     */
    public static List<Float> getDefaultList() {
        return Arrays.asList(
                12.9f,
                12.8f,
                12.7f,
                12.6f,
                12.5f,
                12.4f,
                12.3f,
                12.2f,
                12.1f,
                12.0f,
                11.9f);
    }

    public List<Float> getList() {
        if (TextUtils.isEmpty(voltageGson)) {
            return getDefaultList();
        }

        return new Gson().fromJson(voltageGson, new TypeToken<List<Float>>() {
        }.getType());
    }

    public String getSocVoltages() {
        List<Float> list = getList();
        // The reversal happens in place, but getList builds a new list on every call, so
        // voltageGson stays as it was. The default list comes out as 11.9 up to 12.9.
        Collections.reverse(list);
        return new Gson().toJson(list);
    }


    public void setList(List<Float> data) {
        voltageGson = new Gson().toJson(data);
    }
}
