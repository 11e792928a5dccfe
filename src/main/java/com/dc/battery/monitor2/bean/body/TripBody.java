/*
 * Request body for one trip: the battery serial, a start timestamp and an end timestamp,
 * serialized by toString with Gson.
 */
package com.dc.battery.monitor2.bean.body;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public class TripBody {

    private String serialNo;
    private long startTimestamp;
    private long endTimestamp;

    public TripBody(String serialNo, long startTimestamp, long endTimestamp) {
        this.serialNo = serialNo;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
