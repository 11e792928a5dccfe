package com.dc.battery.monitor2.bean;

/**
 * One point of a voltage curve: its sample index on the x axis, the voltage and when it was read.
 */
public class VoltPoint {
    public int index;
    public float voltage;
    public long time;
    public String date;

    public VoltPoint() {
    }

    public VoltPoint(int index, float voltage, long time) {
        this.index = index;
        this.voltage = voltage;
        this.time = time;
    }
}
