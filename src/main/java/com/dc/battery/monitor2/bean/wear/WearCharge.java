package com.dc.battery.monitor2.bean.wear;

/**
 * A charging test as sent to the watch (CHARGER_DATA). reserved carries -1001, a value the phone
 * does not fill.
 */
public class WearCharge {
    public String mac;
    public long testTime;
    public int status;
    public float idleVolt;
    public float highVolt;
    public float reserved;

    public WearCharge(String mac, long testTime, int status, float idleVolt, float highVolt, float reserved) {
        this.mac = mac;
        this.testTime = testTime;
        this.status = status;
        this.idleVolt = idleVolt;
        this.highVolt = highVolt;
        this.reserved = reserved;
    }
}
