/*
 * Holds one voltage test result: status, voltage, battery power, the two timing values, and a list
 * of BUPoint entries, keyed by MAC. It does not override equals, so instances compare by identity.
 */
package com.dc.battery.monitor2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：电池电压测试结果实体
 */
public class VoltTestResultBean implements Serializable {
    private static final long serialVersionUID = -2114571563393205421L;
    // 测试状态
    public int status;
    // 电压
    public float voltage;
    // 时间戳
    public long testTime;
    // 电池4阶段的电压
    public List<BUPoint> buPointList;
    // 电池当前电量
    public int batteryPower;
    // 启动时间
    public int timeB;
    // 启动结束时间
    public int timeC;
    // mac地址
    public String mac;
}
