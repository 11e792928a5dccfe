/*
 * Applies a name confirmed in the edit prompt. It updates the name view and the shared record,
 * saves it, and uploads it only for a linked device with editable firmware. It then posts event
 * 20022, refreshes all widgets and notifies the dialog's ParameterListener.
 */
package com.dc.battery.monitor2.ui.devicemanagerview;

import android.text.TextUtils;

import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.database.BatteryInfoDao;

import widget.ActionType;
import widget.WidgetUpdater;

import org.greenrobot.eventbus.EventBus;

class NameChangeCallback implements HomeParameterDialog.NameCallback {
    final HomeEditNameClickListener listener;

    NameChangeCallback(HomeEditNameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onName(String inputName) {
        // The comparison ignores case, so a change only in letter case, e.g. "car" to "Car", is
        // dropped.
        if (TextUtils.isEmpty(inputName) || inputName.equalsIgnoreCase(listener.info.batteryName))
            return;
        listener.homeDialog.tvName.setText(inputName);
        listener.info.batteryName = inputName;
        BatteryInfoDao.getInstance().saveBatteryInfo(listener.info.batteryMac, listener.info, false);
        if (listener.versionOk && listener.connected)
            listener.homeDialog.uploadWithLocation(listener.info);
        EventBus.getDefault().post(new BMMessage<Object>(20022));
        WidgetUpdater.updateAllWidgets(ActionType.CHANGE_NAME);
        if (listener.homeDialog.getParamListener() != null)
            listener.homeDialog.getParamListener().onNameChanged(listener.mac, inputName);
    }
}
