/*
 * One timestamped voltage sample. Gson writes voltage and time under the short keys "v" and "t".
 */
package com.dc.battery.monitor2.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类描述：历史电压记录
 */
public class HistoricalVoltage implements Serializable {

    private static final long serialVersionUID = 6242884861883635783L;
    public int type;
    @SerializedName("v")
    @Expose
    public float voltage;
    @SerializedName("t")
    @Expose
    public long time;
}
