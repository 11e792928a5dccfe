package com.dc.battery.monitor2.bean.wear;

/**
 * A cranking test as sent to the watch (CRANK_DATA). reserved carries -1001, a value the phone
 * does not fill.
 */
public class WearCrank {
    public String mac;
    public int status;
    public float voltage;
    public int reserved;
    public long testTime;

    public WearCrank(String mac, int status, float voltage, int reserved, long testTime) {
        this.mac = mac;
        this.status = status;
        this.voltage = voltage;
        this.reserved = reserved;
        this.testTime = testTime;
    }
}
