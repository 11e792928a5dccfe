/*
 * Handles the edit-name button on the home parameter dialog. It logs an analytics event, then
 * opens the dialog's text editor prefilled with the current label. The editor's result goes to a
 * NameChangeCallback built from this listener, so the captured battery info, flags and MAC travel
 * with it. The values are captured at construction and never refreshed.
 */
package com.dc.battery.monitor2.ui.devicemanagerview;

import android.view.View;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.umeng.analytics.MobclickAgent;

class HomeEditNameClickListener implements View.OnClickListener {
    /**
     * Kept for NameChangeCallback, which receives this listener; onClick itself uses only
     * homeDialog.
     */
    final HomeParameterDialog homeDialog;
    final BatteryInfo info;
    final boolean versionOk;
    final boolean connected;
    final String mac;

    HomeEditNameClickListener(HomeParameterDialog homeDialog, BatteryInfo info, boolean versionOk, boolean connected, String mac) {
        this.homeDialog = homeDialog;
        this.info = info;
        this.versionOk = versionOk;
        this.connected = connected;
        this.mac = mac;
    }

    @Override
    public void onClick(View v) {
        // Event "DeviceEditName" is sent before the editor opens, so every click is counted, even
        // one that is later cancelled.
        MobclickAgent.onEvent(homeDialog.getContext(), "DeviceEditName");
        // Opens the editor with the label text, which may be the MAC fallback rather than
        // info.batteryName. versionOk and connected are as captured when showDevice ran.
        homeDialog.showEditDialog(homeDialog.getContext().getString(R.string.device_edit_name_content),
                homeDialog.tvName.getText().toString(), new NameChangeCallback(this));
    }
}
