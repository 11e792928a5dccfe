package com.dc.battery.monitor2.bean;

/**
 * Header of the firmware image running on the monitor: version, image slot ('A' or 'B') and
 * length.
 */
public class ImgHdr {
    public int ver;
    public Character imgType;
    public int len;
}
