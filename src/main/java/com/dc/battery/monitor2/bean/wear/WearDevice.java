package com.dc.battery.monitor2.bean.wear;

/**
 * A stored battery as sent to the watch (DEVICE_DATA): its name, MAC and battery type.
 */
public class WearDevice {
    public String name;
    public String mac;
    public int type;

    public WearDevice(String name, String mac, int type) {
        this.name = name;
        this.mac = mac;
        this.type = type;
    }
}
