/*
 * Callback receiving voltage data either as a point list or as battery records grouped by string
 * key.
 */
package app.callback;

import com.dc.battery.monitor2.bean.VoltPoint;

import java.util.HashMap;
import java.util.List;

import base.BaseCallback;
import volt.BatteryRecord;

public interface VoltageListener extends BaseCallback {
    void onVoltPoints(List<VoltPoint> points);
    void onVoltageGroups(HashMap<String, List<BatteryRecord>> recordGroups);
}
