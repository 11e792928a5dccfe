/*
 * Reads the volt test result for the last connected device synchronously on the caller's thread
 * and passes it to the view unchanged, null included.
 */
package com.dc.battery.monitor2.presenter;

import app.support.BleUtils;

import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.database.VoltageDao;

import base.BasePresenter;

import app.callback.VoltTestListener;

public class VoltTestPresenter extends BasePresenter<VoltTestListener> {
    public VoltTestPresenter(VoltTestListener view) {
        super(view);
    }

    public void loadVoltTestResult(){
        VoltTestResultBean bean= VoltageDao.getInstance().getResultByMac(BleUtils.getLastMac());
        view.onVoltTestResult(bean);
    }
}
