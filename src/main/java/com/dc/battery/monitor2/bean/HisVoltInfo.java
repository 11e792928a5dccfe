package com.dc.battery.monitor2.bean;

/**
 * One row of his_volt_info: whether a device had an abnormal voltage on a day of a month.
 */
public class HisVoltInfo {
    public String mac;
    public String time;
    public int day;
    public int abnormal;
}
