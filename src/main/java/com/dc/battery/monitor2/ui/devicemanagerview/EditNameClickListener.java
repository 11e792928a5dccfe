/*
 * Click handler for a device name label in the edit dialog. It opens the dialog's name input,
 * prefilled with the text now shown, and passes a NameInputCallback that keeps this listener's
 * view, bean and record.
 */
package com.dc.battery.monitor2.ui.devicemanagerview;

import android.view.View;
import android.widget.TextView;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.DevicesBean;
import com.umeng.analytics.MobclickAgent;

class EditNameClickListener implements View.OnClickListener {
    final TextView nameView;
    final DevicesBean device;
    final BatteryInfo info;
    final DeviceDialog deviceDialog;

    EditNameClickListener(DeviceDialog deviceDialog, TextView nameView, DevicesBean device, BatteryInfo info) {
        this.deviceDialog = deviceDialog;
        this.nameView = nameView;
        this.device = device;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(deviceDialog.getContext(), "DeviceEditName");
        // Goes through the static helper because showNameInputDialog is private.
        DeviceDialog.showNameInputDialogFor(deviceDialog, deviceDialog.getContext().getString(R.string.edit_battery_name), nameView.getText().toString(), new NameInputCallback(this));
    }
}
