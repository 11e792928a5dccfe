/*
 * Callback that receives crank test results as a single list per call.
 */
package app.callback;

import com.dc.battery.monitor2.bean.CrankTestResultBean;

import java.util.List;

import base.BaseCallback;

public interface CrankTestListener extends BaseCallback {
    void onCrankTestResults(List<CrankTestResultBean> crankTestBeans);
}
