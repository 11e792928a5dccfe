/*
 * Holds the outcome of one crank test, with an optional voltage list. Its equals and hashCode use
 * only the MAC address.
 */
package com.dc.battery.monitor2.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 类描述：启动测试结果实体
 */
public class CrankTestResultBean implements Serializable {
    private static final long serialVersionUID = 1660166998583690107L;
    // 启动测试状态
    public int status;
    // 电池平均挂起电压
    public float voltage;
    // 时间戳
    public long testTime;
    // 电池MAC地址
    public String mac;
    public List<Float> voltageList;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CrankTestResultBean that = (CrankTestResultBean) o;
        // Results for the same MAC are equal even when status, voltage, time or voltageList
        // differ, so a set keeps only one per battery.
        return Objects.equals(this.mac, that.mac);
    }

    @Override
    public int hashCode() {

        return Objects.hash(mac);
    }
}
