/*
 * Adds a chartData string to the jdata body. The toString inherited from BaseBody serializes both
 * fields.
 */
package com.dc.battery.monitor2.bean.body;

public class ChartBody extends BaseBody {

    public ChartBody(String jdata, String chartData) {
        super(jdata);
        this.chartData = chartData;
    }

    private String chartData;

}
