package com.dc.battery.monitor2.bean;

import com.dc.battery.monitor2.ble.BleConnection;

/**
 * The device being connected or connected (BleService.currentDevice): its address, the RSSI and
 * BLE name from the scan, and the link to it.
 */
public class DeviceBean {
    public String mac;
    public int rssi;
    public String bleName;
    public BleConnection bleBluetooth;
}
