/*
 * Shows the firmware version stored for the last connected battery monitor, or a prompt to connect
 * when there is no BLE connection. Views are bound in onViewCreated and released in onDestroyView.
 */
package com.dc.battery.monitor2.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;

import app.support.BleUtils;

public class LastFirmwareFragment extends Fragment {

    private Unbinder unbinder;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.new_version)
    TextView newVersion;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_last, container, false);
    }

    /**
     * 工厂方法
     */
    public static LastFirmwareFragment newInstance() {
        return new LastFirmwareFragment();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if the view was destroyed before onViewCreated bound it.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // When disconnected, the version view shows the connect prompt and new_version is hidden.
        // Otherwise new_version is made visible again, and its text stays as the layout sets it.
        if (!BleService.connected) {
            version.setText(R.string.tips_connect_battery);
            newVersion.setVisibility(View.GONE);
            return;
        }
        newVersion.setVisibility(View.VISIBLE);
        // Shows "V" plus the stored integer version, or "V--" when nothing is stored for the last
        // MAC.
        BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(BleUtils.getLastMac());
        if (batteryInfo != null) {
            int ver = batteryInfo.version;
            version.setText(getString(R.string.cur_firm_ver, "V" + ver));
        } else {
            version.setText(getString(R.string.cur_firm_ver, "V--"));
        }
    }
}
