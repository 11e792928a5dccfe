/*
 * One trip for a battery: start and stop timestamps, plus the drive duration in seconds, keyed by
 * MAC.
 */
package com.dc.battery.monitor2.bean;

import java.io.Serializable;

/**
 * 类描述：行程结果实体
 */
public class RecordBean implements Serializable {
    private static final long serialVersionUID = -1533070312106450804L;
    // 行程记录开始启动时间
    public long startTime;
    // 行程记录熄火时间
    public long stallTime;
    // 驾驶时间：秒
    public int driveTime;
    // 电池mac地址
    public String mac;
}
