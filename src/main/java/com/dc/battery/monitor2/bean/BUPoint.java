package com.dc.battery.monitor2.bean;

import java.io.Serializable;

/**
 * One sample of a voltage test: its time (t, ms) and voltage (v); v is -1 for a second with no
 * reading.
 */
public class BUPoint implements Serializable {
    private static final long serialVersionUID = 1L;
    public long t;
    public float v;

    public BUPoint(long t, float v) {
        this.t = t;
        this.v = v;
    }
}
