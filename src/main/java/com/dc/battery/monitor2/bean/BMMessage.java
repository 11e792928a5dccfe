/*
 * A generic message that pairs an int type code with an optional payload and a flag for connecting
 * a device.
 */
package com.dc.battery.monitor2.bean;

public class BMMessage<T> {

    public BMMessage(int type) {
        this.type = type;
    }

    public BMMessage(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public BMMessage(int type, T data, boolean connectDevice) {
        this.type = type;
        this.data = data;
        this.connectDevice = connectDevice;
    }

    public int type;
    public T data;
    /**
     * Starts true, so only the three-argument constructor can set it to false.
     */
    public boolean connectDevice = true;
}
