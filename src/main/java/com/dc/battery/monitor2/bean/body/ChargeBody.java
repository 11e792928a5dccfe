/*
 * Request body for a charge test result. toString produces JSON keyed by the field names:
 * serialNo, idleVolt, fastVolt, testTimestamp and status.
 */
package com.dc.battery.monitor2.bean.body;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * 类描述：右五Body
 */
public class ChargeBody {
    private String serialNo;
    private float idleVolt;
    private float fastVolt;
    private long testTimestamp;
    private int status;

    public ChargeBody(String serialNo, float idleVolt, float fastVolt, long testTimestamp,int status) {
        this.serialNo = serialNo;
        this.idleVolt = idleVolt;
        this.fastVolt = fastVolt;
        this.testTimestamp = testTimestamp;
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
