package com.dc.battery.monitor2.bean;

/**
 * Server reply to the MAC check; code 0 means the monitor is genuine.
 */
public class CheckMacResponse {
    public int code;
}
