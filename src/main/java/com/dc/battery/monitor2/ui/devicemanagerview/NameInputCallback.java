/*
 * Applies a confirmed name to the label, the bean and the stored record, saves it, redraws both
 * device lists, posts event 20022 and updates all widgets.
 */
package com.dc.battery.monitor2.ui.devicemanagerview;

import android.text.TextUtils;

import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.database.BatteryInfoDao;

import widget.ActionType;
import widget.WidgetUpdater;

import org.greenrobot.eventbus.EventBus;

class NameInputCallback implements DeviceDialog.NameInputListener {
    final EditNameClickListener owner;

    NameInputCallback(EditNameClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onNameConfirmed(String name) {
        // Skipped for a blank name or one equal to the current name ignoring case; for example,
        // renaming "Pack A" to "pack a" changes nothing.
        if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(owner.device.deviceName)) {
            owner.nameView.setText(name);
            owner.device.deviceName = name;
            owner.info.batteryName = name;
            BatteryInfoDao.getInstance().saveBatteryInfo(owner.device.deviceMac, owner.info, false);
            DeviceDialog.getNotNearAdapter(owner.deviceDialog).notifyDataSetChanged();
            DeviceDialog.getNearAdapter(owner.deviceDialog).notifyDataSetChanged();
            EventBus.getDefault().post(new BMMessage<>(20022));
            WidgetUpdater.updateAllWidgets(ActionType.CHANGE_NAME);
        }
    }
}
