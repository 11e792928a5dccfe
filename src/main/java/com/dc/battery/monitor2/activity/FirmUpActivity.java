/*
 * Hosts the firmware-upgrade screen, which swaps one container between a fragment for the current
 * firmware and one offering a newer build. On start it shows the current-firmware fragment. It
 * then either switches straight to the offer using the version, url and fileType passed in the
 * intent extras, or, when a device is connected, posts the device's MAC, stored firmware flag and
 * version, language, product type and time zone to the update server. In that case it switches
 * only if the reply carries a download url. The interactive flag, changed through setInteractive,
 * locks touches and the back key while an upgrade runs.
 */
package com.dc.battery.monitor2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.base.BaseActivity;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.FirmUpResponse;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.fragment.HasNewFragment;
import com.dc.battery.monitor2.fragment.LastFirmwareFragment;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import app.support.BleUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class FirmUpActivity extends BaseActivity {

    /**
     * While false, dispatchTouchEvent swallows every touch and onBackPressed ignores the back key,
     * each showing the upgrading toast instead.
     */
    private boolean interactive = true;

    /**
     * Builds the query, shows the loading dialog and posts the request asynchronously, and the
     * dialog is dismissed in both callbacks. It returns early with a toast and sends nothing when
     * the network is down.
     */
    private void requestFirmwareInfo() {
        String ptype = "batterymonitor2";
        // A blank device name keeps the default product type. Otherwise the Li monitor name maps
        // to bm2li, and any other name picks bm2ch852 or batterymonitor2 depending on whether its
        // connection uses the new protocol.
        if (!TextUtils.isEmpty(BleService.currentDevice.bleName)) {
            ptype = BleService.currentDevice.bleName.equals("Li Battery Monitor")
                    ? "bm2li" : BleService.currentDevice.bleBluetooth.isNewProtocol ? "bm2ch852" : "batterymonitor2";
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.network_error);
            return;
        }
        showDefaultLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("mac", BleUtils.getLastMac());//mac
        BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(BleUtils.getLastMac());
        // Without a stored record for this MAC, the request goes out without vflag and vm.
        if (batteryInfo != null) {
            String vFlag = batteryInfo.vFlag;
            if (!TextUtils.isEmpty(vFlag))
                params.put("vflag", vFlag);//固件校验信息
            params.put("vm", batteryInfo.version + "");//版本号
        }
        params.put("method", "queryFirmUpgrade");//当前请求方案 固定值 queryFirmUpgrade
        // Any language other than English is sent as cn.
        if (!getResources().getConfiguration().locale.getLanguage().equals("en")) {
            params.put("lang", "cn");
        } else {
            params.put("lang", "en");
        }
        params.put("ptype", ptype);//产品类别/品牌
        params.put("typeCode", "YOUR_TYPE_CODE");
        // The offset is in milliseconds and integer division keeps whole hours only, so UTC+5:30
        // (19800000 ms) is sent as 5 and UTC-3:30 as -3.
        long offsetTime = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis());//客户端时区
        params.put("localZone", offsetTime / 60 / 60 / 1000 + "");

        PostRequest<String> stringPostRequest = OkGo.<String>post("https://api.firmware-host.example/v1/versionInterface?").tag(this);

        stringPostRequest.params(params).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtils.showShort(R.string.data_error);
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                // The dialog is closed before parsing so it goes away even when the body is
                // malformed. A parse error or a missing or non-numeric vm is caught and only
                // logged. Without data or url, the current-firmware fragment stays.
                try {
                    dismissLoadingDialog();
                    FirmUpResponse firmUpResponse = new Gson().fromJson(response.body(), FirmUpResponse.class);
                    if (firmUpResponse.data != null && !TextUtils.isEmpty(firmUpResponse.data.url)) {
                        showHasNewFirmware(Float.parseFloat(firmUpResponse.data.vm), firmUpResponse.data.url, firmUpResponse.data.fileType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming the event here also blocks taps on the back icon, so the direct finish in
        // onViewClicked cannot get past the lock.
        if (!interactive) {
            ToastUtils.showShort(R.string.firmware_is_upgrading);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_firm_up;
    }

    @Override
    protected void initViews() {
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // at the cost that the change may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, LastFirmwareFragment.newInstance())
                .commitAllowingStateLoss();
        Bundle extras = getIntent().getExtras();
        // Extras mean the caller already has an offer, and getFloat yields 0 if vm is absent. With
        // no extras and no connection, no request is made and the current-firmware fragment stays.
        if (extras != null) {
            showHasNewFirmware(extras.getFloat("vm"), extras.getString("url"), extras.getString("fileType"));
        } else {
            if (BleService.connected)
                requestFirmwareInfo();
        }
    }

    @Override
    public void onBackPressed() {
        if (!interactive) {
            ToastUtils.showShort(R.string.firmware_is_upgrading);
            return;
        }
        super.onBackPressed();
    }

    @OnClick(R.id.ivBack)
    public void onViewClicked(View view) {
        finish();
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Both public swaps replace whatever fragment is in the container, so calling one undoes the
     * other.
     */
    public void showLastFirmware() {
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, LastFirmwareFragment.newInstance())
                .commitAllowingStateLoss();
    }

    public void showHasNewFirmware(float version, String url, String fileType) {
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, HasNewFragment.newInstance(version, url, fileType))
                .commitAllowingStateLoss();
    }
}
