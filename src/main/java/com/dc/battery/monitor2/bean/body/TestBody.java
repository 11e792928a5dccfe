/*
 * Request body for a voltage test result with its charge level. toString emits JSON keyed by
 * serialNo, voltage, soc, testTimestamp and status.
 */
package com.dc.battery.monitor2.bean.body;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public class TestBody {
    private String serialNo;
    private float voltage;
    private int soc;
    private long testTimestamp;
    private int status;

    /**
     * A null serialNo is dropped from the JSON, because Gson skips null fields by default.
     */
    public TestBody(String serialNo, float voltage, int soc, long testTimestamp,int status) {
        this.serialNo = serialNo;
        this.voltage = voltage;
        this.soc = soc;
        this.testTimestamp = testTimestamp;
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
