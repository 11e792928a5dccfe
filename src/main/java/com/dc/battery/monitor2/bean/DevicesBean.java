package com.dc.battery.monitor2.bean;

import java.util.Locale;

/**
 * One row of the device manager: a battery seen in a scan or saved in the database. Two rows are
 * the same battery when their MACs match, ignoring case.
 */
public class DevicesBean {
    public String deviceMac;
    public String deviceName; // 电池名称
    public String bleName;
    public int rssi; // 0 when there is no live reading
    public int soc;
    public int type;
    public int version;
    public float voltage;

    @Override
    public boolean equals(Object o) {
        return o instanceof DevicesBean && deviceMac != null && deviceMac.equalsIgnoreCase(((DevicesBean) o).deviceMac);
    }

    @Override
    public int hashCode() {
        return deviceMac == null ? 0 : deviceMac.toUpperCase(Locale.ROOT).hashCode();
    }
}
