/*
 * Callback receiving stored records, either as a flat list or grouped by string key.
 */
package app.callback;

import com.dc.battery.monitor2.bean.RecordBean;

import java.util.HashMap;
import java.util.List;

import base.BaseCallback;
import volt.BatteryRecord;

public interface RecordListener extends BaseCallback {
    void onRecords(final List<RecordBean> records);
    void onRecordGroups(HashMap<String, List<BatteryRecord>> recordGroups);
}
