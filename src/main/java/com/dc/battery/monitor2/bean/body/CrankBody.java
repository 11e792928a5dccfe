/*
 * Request body for a crank test result. toString turns the four fields into JSON keyed by their
 * names, for example serialNo and testTimestamp.
 */
package com.dc.battery.monitor2.bean.body;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * 类描述：左五Body
 */
public class CrankBody {
    private String serialNo;
    private float voltage;
    private long testTimestamp;
    private int status;

    public CrankBody(String serialNo, float voltage, long testTimestamp, int status) {
        this.serialNo = serialNo;
        this.voltage = voltage;
        this.testTimestamp = testTimestamp;
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
