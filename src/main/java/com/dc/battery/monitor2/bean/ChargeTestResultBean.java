/*
 * Holds the outcome of one charge test for a battery. Equality and hashing look only at the MAC,
 * so two results for the same battery count as equal in sets and maps.
 */
package com.dc.battery.monitor2.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 类描述：充电测试结果实体
 */
public class ChargeTestResultBean implements Serializable {

    private static final long serialVersionUID = -2391544621856666149L;
    // 充电测试状态
    public int status;
    // 电池稳定待机电压
    public float idleVolt;
    // 电池快充电压
    public float highVolt;
    // 时间戳
    public long testTime;
    // 电池的MAC地址
    public String mac;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ChargeTestResultBean that = (ChargeTestResultBean) o;
        // Status, voltages and time are ignored, so a HashSet keeps at most one result per MAC.
        // Two null MACs also compare equal.
        return Objects.equals(mac, that.mac);
    }

    @Override
    public int hashCode() {

        return Objects.hash(mac);
    }
}
