/*
 * Callback through which a finished charge test delivers its single result bean.
 */
package app.callback;

import com.dc.battery.monitor2.bean.ChargeTestResultBean;

import base.BaseCallback;

public interface ChargeTestListener extends BaseCallback {
    void onChargeTestResult(ChargeTestResultBean chargeTestResultBean);
}
