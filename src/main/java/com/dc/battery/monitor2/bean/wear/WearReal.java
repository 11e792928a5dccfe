package com.dc.battery.monitor2.bean.wear;

/**
 * A voltage test as sent to the watch (REAL_DATA / TEST_DATA); Gson turns the fields into the
 * JSON keys. reserved carries -1001, a value the phone does not fill.
 */
public class WearReal {
    public String mac;
    public int reserved;
    public int batteryPower;
    public int status;
    public float voltage;
    public long testTime;

    public WearReal(String mac, int reserved, int batteryPower, int status, float voltage, long testTime) {
        this.mac = mac;
        this.reserved = reserved;
        this.batteryPower = batteryPower;
        this.status = status;
        this.voltage = voltage;
        this.testTime = testTime;
    }
}
