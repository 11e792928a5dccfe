/*
 * Callback through which a voltage test reports its single result.
 */
package app.callback;

import com.dc.battery.monitor2.bean.VoltTestResultBean;

import base.BaseCallback;

public interface VoltTestListener extends BaseCallback {
    void onVoltTestResult(VoltTestResultBean result);
}
