package com.dc.battery.monitor2.bean;

/**
 * Server reply to the MAC check; code 0 means the monitor is genuine, and a reply without a code
 * is a refusal.
 */
public class CheckMacResponse {
    public int code = -1;
}
