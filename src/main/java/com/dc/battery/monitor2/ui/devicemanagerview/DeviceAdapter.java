/*
 * Binds one battery per row from item_device for a BaseQuickAdapter list. convert runs each time a
 * row is shown or recycled, and sets every field from the bean so nothing from the previous
 * battery remains. Clicks on the registered views reach the adapter's item-child click listener.
 */
package com.dc.battery.monitor2.ui.devicemanagerview;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.bean.DevicesBean;

import java.util.List;
import java.util.Locale;

/**
 * One swipeable row per battery: name (or the MAC without colons), MAC, and for a live reading
 * (rssi ≠ 0) the voltage, SoC and signal. The row, its edit button and the delete button behind
 * the swipe are reported through OnItemChildClickListener.
 */
class DeviceAdapter extends BaseQuickAdapter<DevicesBean, BaseViewHolder> {

    DeviceAdapter(@Nullable List<DevicesBean> data) {
        super(R.layout.item_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DevicesBean item) {
        // A recycled row may still be swiped open.
        helper.itemView.scrollTo(0, 0);
        // The MAC is shown without colons, e.g. "11:22:33:44:55:66" becomes "112233445566". The
        // same string is the name fallback.
        String mac = item.deviceMac.replaceAll(":", "");
        // setGone shows the view when its flag is true, so voltage and signal appear only for rssi
        // ≠ 0. The texts are still filled either way.
        helper.setText(R.id.device_name, TextUtils.isEmpty(item.deviceName) ? mac : item.deviceName)
                .setText(R.id.mac, mac)
                .setText(R.id.voltage, String.format(Locale.ENGLISH, "%.2fV  %d%%", item.voltage, item.soc))
                .setText(R.id.rssi, item.rssi + "dBm")
                .setGone(R.id.voltage, item.rssi != 0)
                .setGone(R.id.rssi, item.rssi != 0)
                .addOnClickListener(R.id.layout)
                .addOnClickListener(R.id.edit)
                .addOnClickListener(R.id.delete);
    }
}
