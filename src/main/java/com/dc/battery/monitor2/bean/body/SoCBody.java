/*
 * Request body describing a battery: its type, voltage-to-charge table, firmware, the phone, the
 * app and the location. toString serializes it to JSON keyed by the field names.
 */
package com.dc.battery.monitor2.bean.body;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * 类描述： 左六Body
 */
public class SoCBody {

    /**
     * By default Gson leaves out null fields, so any string passed as null is missing from the
     * JSON rather than sent as null.
     */
    private String serialNo, nickName, socVoltages, firmwareType, phoneModel, osVersion, appVersion, longitude, latitude, address, blueName;
    private int batteryType, socType, firmwareVersion;

    /**
     * Arguments are matched by position, and most of them are adjacent Strings. Swapping two of
     * them still compiles, so check the order against the parameter names.
     */
    public SoCBody(String serialNo, String nickName, int batteryType,
                   int socType,
                   String socVoltages,
                   String firmwareType,
                   int firmwareVersion,
                   String phoneModel,
                   String osVersion,
                   String appVersion,
                   String longitude,
                   String latitude, String address, String blueName) {
        this.serialNo = serialNo;
        this.nickName = nickName;
        this.batteryType = batteryType;
        this.socType = socType;
        this.socVoltages = socVoltages;
        this.firmwareType = firmwareType;
        this.firmwareVersion = firmwareVersion;
        this.phoneModel = phoneModel;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.blueName = blueName;
    }

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
