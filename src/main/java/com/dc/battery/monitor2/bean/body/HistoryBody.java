/*
 * Request body for one day's history record. It sends the device's UTC offset at construction
 * time, including daylight saving, as a whole-hour string. Integer division truncates the offset,
 * so +5:30 becomes "5" and -3:30 becomes "-3".
 */
package com.dc.battery.monitor2.bean.body;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.TimeZone;

public class HistoryBody {
    private String serialNo;
    private String localZone;
    private String recordDate;
    private int status;

    public HistoryBody(String serialNo, String recordDate, int status) {
        this.serialNo = serialNo;
        this.recordDate = recordDate;
        this.status = status;
        // 本地时区相对 UTC 的小时偏移
        this.localZone = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000 + "";
    }

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
