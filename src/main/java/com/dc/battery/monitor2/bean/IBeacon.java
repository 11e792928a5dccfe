/*
 * A mutable holder for a beacon's identity, its signal values and the custom battery readings
 * taken from its broadcast.
 */
package com.dc.battery.monitor2.bean;

public class IBeacon {
    public String bluetoothAddress; // The Bluetooth Address of the beacon
    public String name; // The Bluetooth name of the beacon
    public String proximityUuid; // The proximityUuid of the beacon
    public int major; // The major value of the beacon
    public int minor; // The minor value of the beacon
    public int txPower; // The tx power in RSSI of the beacon
    public int rssi; // The rssi in RSSI of the beacon


    /**
     * These custom readings start at -1, so an unset reading can be told apart from a real zero.
     */
    public int power = -1; // 自定义广播中 总电量
    // 电压状态
    public int voltageState = -1;
    public int crankState = -1; // 启动电压状态
    public float crankVoltage = -1.0f; // 启动电压


}
