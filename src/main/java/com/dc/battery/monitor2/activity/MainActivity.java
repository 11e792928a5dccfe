/*
 * Runs the main screen: a four-page ViewPager2 driven by a TabLayout, a title naming the last-used
 * battery, and two header buttons for the Bluetooth link and a per-page action. At startup a chain
 * of permission dialogs runs: fine location first, then scan/connect on Android 12 and up, and
 * once they are granted it posts an EventBus message of type 20032. Tapping the left button either
 * disconnects or starts a two-second LE scan. That scan stops on the saved MAC and, after 800 ms,
 * posts type 20044 with a DeviceBean. Incoming BMMessages update the connection icon, sync
 * progress, title and dialogs, and the touchEnabled flag blocks all input while a sync runs.
 */
package com.dc.battery.monitor2.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.adapter.MyPagerAdapt;
import com.dc.battery.monitor2.base.BaseActivity;
import com.dc.battery.monitor2.base.BaseFragment;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.DeviceBean;
import com.dc.battery.monitor2.bean.FirmUpResponse;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.fragment.ChargeFragment;
import com.dc.battery.monitor2.fragment.CrankFragment;
import com.dc.battery.monitor2.fragment.RecordFragment;
import com.dc.battery.monitor2.fragment.VoltFragment;
import com.dc.battery.monitor2.ui.devicemanagerview.HomeParameterDialog;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.support.BleUtils;
import app.support.SharedPrefs;
import app.support.ServiceHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import callback.PermissionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dialog.ActionSheetDialog;
import dialog.LocationPromptDialog;

import permission.PermissionUtils;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header title, filled only by updateTitle from the last saved MAC and its stored battery
     * record.
     */
    @BindView(R.id.title)
    TextView mTvTitle;
    /**
     * Right header button; its icon and its click action both follow the current page: settings
     * for pages 0 to 2, a date picker for page 3.
     */
    @BindView(R.id.right)
    ImageView mIVRight;
    /**
     * Left header button; its selected state is the connection indicator, set through
     * setConnectedState.
     */
    @BindView(R.id.left)
    ImageView mIVLeft;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager2)
    ViewPager2 viewPager2;

    /**
     * Shows the sync progress carried by type 20013 messages; it is made visible on 20012 and
     * reset to 0 and hidden on 20014 or on a disconnect.
     */
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    /**
     * Pages in tab order. Index 3 must stay the RecordFragment, because onClick casts
     * fragments.get(3) to that class.
     */
    private List<BaseFragment> fragments;
    /**
     * tabNames and tabIcons are parallel arrays: tab i uses entry i of each. They must keep the
     * same length and order as fragments, because a tab's position is used directly as the pager
     * item.
     */
    private final int[] tabNames = new int[]{R.string.voltage, R.string.cranking, R.string.charge, R.string.trip};
    private final int[] tabIcons = new int[]{R.drawable.tab_volt, R.drawable.tab_crank, R.drawable.tab_charge,
            R.drawable.tab_record};

    /**
     * Built once by showTipDialog and reused; dismissed on type 20028 and in onDestroy.
     */
    private AlertDialog tipDialog;
    private Dialog batteryDialog;

    /**
     * Callback of the latest scan, kept so the timeout and stopScan stop the same callback. It
     * stays null until the first scan, and stopScan relies on that to skip the stop call.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Ends a scan after two seconds. It is disposed when the target device is found, when a new
     * scan starts, or when the screen stops, so a stale tick cannot stop a newer scan or hide the
     * connecting indicator.
     */
    private Disposable scanTimer;
    /**
     * Pending 800 ms delay before the connect request is posted. stopScan and a connected message
     * dispose it, so no request goes out after the scan has been abandoned.
     */
    private Disposable connectDisposable;
    private AlertDialog bluetoothPermissionDialog;
    /**
     * Latest charging-mode parameter dialog; kept so disconnect messages can refresh it and
     * onDestroy can dismiss it.
     */
    private HomeParameterDialog parameterDialog;
    /**
     * Firmware prompt, created on the first type 20018 message and reused afterwards.
     */
    private LocationPromptDialog upgradeDialog;
    /**
     * Built once and reused. Its own denial path passes this field to openAppSettingsFrom, which
     * dismisses it.
     */
    private AlertDialog locationPermissionDialog;

    /**
     * When false, dispatchTouchEvent swallows every touch and shows a busy toast. A sync start
     * (20012) clears it; a sync end (20014) or a disconnect sets it again.
     */
    private boolean touchEnabled = true;

    /**
     * 权限
     */
    private void checkAndroid12Permission() {
        // Fine location is handled first, and the Bluetooth step runs only after it is granted, so
        // the two system requests never overlap.
        if (!PermissionUtils.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The dialog is not cancelable, so the user has to tap OK to reach the system request.
            // Building it once keeps repeated calls from stacking new dialogs.
            if (locationPermissionDialog == null) {
                locationPermissionDialog = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.location_permission_title)
                        .setMessage(R.string.location_permission_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PermissionUtils.requestWith(MainActivity.this).permissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION)
                                        .request(new PermissionCallback() {
                                            @Override
                                            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                                // Below Android 12, location alone is enough and
                                                // 20032 is posted at once. On 12 and up the connect
                                                // check follows, and it posts 20032 itself once its
                                                // own permissions are granted.
                                                if (allGranted) {
                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                                        EventBus.getDefault().post(new BMMessage(20032));
                                                    } else {
                                                        checkBluetoothConnectPermission();
                                                    }
                                                    // Background location is requested separately, only
                                                    // on Android 10 and up and after foreground location
                                                    // is granted; its result is ignored because the
                                                    // callback is null.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                        PermissionUtils.requestWith(MainActivity.this)
                                                                .permissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                                                .request(null);
                                                    }
                                                } else {
                                                    // Any denied location permission sends the user to
                                                    // the app's settings page and closes the prompt, so
                                                    // nothing further in the chain runs.
                                                    ToastUtils.showShort(R.string.location_permission_denied);
                                                    // 跳转到应用信息页面修改权限
                                                    openAppSettingsFrom(locationPermissionDialog);
                                                }
                                            }
                                        });
                            }
                        })
                        .create();
            }
            locationPermissionDialog.show();
        } else {
            // Location is already granted, so the chain skips straight to the Bluetooth step.
            checkBluetoothConnectPermission();
        }
    }


    /**
     * Safe to call when the tip dialog was never built or is already hidden.
     */
    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Together with enableTouch, this only flips the flag read by dispatchTouchEvent; nothing else
     * is locked.
     */
    private void disableTouch() {
        touchEnabled = false;
    }

    private void enableTouch() {
        touchEnabled = true;
    }

    /**
     * Used when the left button is tapped without fine location. Unlike the startup dialog it
     * requests nothing and only offers the app's system settings page, and a new dialog is built
     * on every call.
     */
    private void showPermissionSettingsDialog() {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(R.string.location_permission_title)
                .setMessage(R.string.location_permission_message)
                .setCancelable(false)
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 直接打开应用信息页，用户可以在这里修改权限
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", getPackageName(), null));
                        // The settings page is started as a new task, launched through
                        // ActivityUtils rather than this activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityUtils.startActivity(intent);
                    }
                })
                .create()
                .show();
    }

    /**
     * Opens this app's system settings page, then dismisses the given dialog; a null dialog is
     * allowed.
     */
    private void openAppSettingsFrom(AlertDialog permissionDialog) {
        Uri uri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        startActivity(intent);
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    private void showParameterDialog() {
        // A new dialog is made on each call and stored in the field, replacing any earlier
        // reference. It is shown read-only and marked with the service's current connection flag.
        parameterDialog = new HomeParameterDialog(this);
        parameterDialog.show();
        parameterDialog.refresh();
        parameterDialog.setEditable(false);
        parameterDialog.setConnected(BleService.connected);
    }

    /**
     * Action-sheet callback; the tapped item index is not used. Scanning in BleManagerHolder is
     * switched off before the link is dropped. The icon is not changed here; onMessageEvent clears
     * it when a 20001 message arrives with a value other than 100.
     */
    private void disconnectBluetooth(int which) {
        if (BleService.currentDevice == null) return;
        LogUtils.j("------手动断开蓝牙---begin---");
        bluetooth.BleManagerHolder.getInstance().setScanning(false);
        if (BleService.currentDevice == null) {
            setConnectedState(false);
        } else {
            BleService.currentDevice.bleBluetooth.disconnect();
        }
    }

    public void setConnectedState(boolean connected) {
        mIVLeft.setSelected(connected);
    }

    /**
     * Inflates one tab_item per entry and fills its text and icon. icons must be at least as long
     * as tabs. Tabs are appended in order, so a tab's position equals the pager index used in
     * onTabSelected.
     */
    private void addTabs(TabLayout tabLayout, LayoutInflater inflater, int[] tabs, int[] icons) {
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = inflater.inflate(R.layout.tab_item, null);
            tab.setCustomView(view);
            TextView textView = view.findViewById(R.id.text);
            textView.setText(tabs[i]);
            ImageView imageView = view.findViewById(R.id.icon);
            imageView.setImageResource(icons[i]);
            tabLayout.addTab(tab);
        }
    }

    /**
     * 更新标题
     */
    @SuppressLint("SetTextI18n")
    private void updateTitle() {
        // Title priority: the stored battery name, else the stored MAC without colons, else the
        // saved MAC without colons, else the app name. For example, with no stored record for
        // AA:BB:CC:DD:EE:FF the title becomes AABBCCDDEEFF.
        String mac = BleUtils.getLastMac();
        if (TextUtils.isEmpty(mac)) {
            mTvTitle.setText(getString(R.string.app_name));
            return;
        }
        BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(mac);
        if (batteryInfo == null) {
            mTvTitle.setText(mac.replaceAll(":", ""));
            return;
        }
        String batteryName = batteryInfo.batteryName;
        if (TextUtils.isEmpty(batteryName)) {
            // A blank name falls back to the record's own MAC, with the colons stripped the same
            // way.
            batteryName = batteryInfo.batteryMac;
            batteryName = batteryName.replaceAll(":", "");
        }
        mTvTitle.setText(batteryName);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the event as consumed, so no view in this window receives it while
        // a sync is running.
        if (!touchEnabled) {
            ToastUtils.showShort(R.string.toast_busy);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Acts only on Android 12 and up when BLUETOOTH_CONNECT is missing. Otherwise it does nothing
     * and posts no message, so 20032 is never sent from here on those devices.
     */
    private void checkBluetoothConnectPermission() {
        if (!PermissionUtils.isGranted(this, Manifest.permission.BLUETOOTH_CONNECT)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        ) {
            if (bluetoothPermissionDialog == null) {
                bluetoothPermissionDialog = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.bluetooth_permission_title)
                        .setMessage(R.string.bluetooth_permission_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Scan and connect are requested together, and 20032 is posted
                                // only if both are granted.
                                PermissionUtils.requestWith(MainActivity.this)
                                        .permissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                                        .request(new PermissionCallback() {
                                            @Override
                                            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                                if (allGranted) {
                                                    EventBus.getDefault().post(new BMMessage(20032));
                                                } else {
                                                    ToastUtils.showShort(R.string.bluetooth_permission_denied);
                                                    openAppSettingsFrom(bluetoothPermissionDialog);
                                                }
                                            }
                                        });
                            }
                        })
                        .create();
            }
            bluetoothPermissionDialog.show();
        }
    }

    /**
     * Positive button of the tip dialog; both arguments are ignored and only the Bluetooth enable
     * request runs.
     */
    private void onSettingsDialogClick(DialogInterface dialog, int which) {
        ServiceHelper.enableBluetooth(this);
    }

    private void dismissBatteryDialog(View view) {
        batteryDialog.dismiss();
    }

    /**
     * 电压模式
     */
    private void setTypeVoltage(BatteryInfo batteryInfo, View view) {
        // Each mode button follows the same steps: close the dialog, store the type on the record
        // under its MAC, then send that mode with the record's customType. The record is the one
        // showBatteryDialog loaded for the last MAC.
        batteryDialog.dismiss();
        batteryInfo.type = 1;
        BatteryInfoDao.getInstance().saveBatteryInfo(batteryInfo.batteryMac, batteryInfo, false);
        BleUtils.sendModeCommand(1,
                batteryInfo.customType
        );
    }

    /**
     * 点击“cranking”模式
     */
    private void setTypeCranking(BatteryInfo batteryInfo, View view) {
        batteryDialog.dismiss();
        // Cranking mode stores and sends type 2.
        batteryInfo.type = 2;
        BatteryInfoDao.getInstance().saveBatteryInfo(batteryInfo.batteryMac, batteryInfo, false);
        BleUtils.sendModeCommand(2,
                batteryInfo.customType
        );
    }

    /**
     * 充电模式
     */
    private void setTypeCharging(BatteryInfo batteryInfo, View view) {
        batteryDialog.dismiss();
        // Charging mode stores and sends type 3.
        batteryInfo.type = 3;
        BatteryInfoDao.getInstance().saveBatteryInfo(batteryInfo.batteryMac, batteryInfo, false);
        BleUtils.sendModeCommand(3,
                batteryInfo.customType
        );
        // Only charging mode goes on to open the parameter dialog once the command has been sent.
        showParameterDialog();
    }

    /**
     * 提示用户打开蓝牙
     */
    private void showTipDialog() {
        // Built once and reused; cancelable, unlike the permission dialogs.
        if (tipDialog == null) {
            tipDialog = new AlertDialog.Builder(MainActivity.this)
                    .setMessage(R.string.message_not_turn_on_bluetooth)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(R.string.text_tip)
                    .setCancelable(true)
                    .setPositiveButton(R.string.setting, (dialog, which) -> onSettingsDialogClick(dialog, which))
                    .create();
        }
        tipDialog.show();
    }


    /**
     * Opened on type 20033. The record for the last MAC is read once, and the three button
     * listeners share that same object, each writing a different type value (1, 2, 3). A new
     * Dialog is built on every call and stored in batteryDialog.
     */
    @SuppressLint("SetTextI18n")
    private void showBatteryDialog() {
        String lastMac = BleUtils.getLastMac();
        BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(lastMac);
        batteryDialog = new Dialog(this, R.style.DialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_battery_type,
                null);
        //自定义布局中的控件
        inflate.findViewById(R.id.iv_close).setOnClickListener(this::dismissBatteryDialog);
        RadioButton voltage = inflate.findViewById(R.id.voltage);
        voltage.setText(getString(R.string.mode_voltage));
        TextView tvBatteryTypeTip = inflate.findViewById(R.id.message);
        tvBatteryTypeTip.setText(getString(R.string.battery_type_tip) + getString(R.string.battery_type_tip_suggest));
        inflate.findViewById(R.id.voltage).setOnClickListener(v -> {
            setTypeVoltage(batteryInfo, v);
        });
        inflate.findViewById(R.id.cranking).setOnClickListener(v -> {
            setTypeCranking(batteryInfo, v);
        });
        inflate.findViewById(R.id.charge).setOnClickListener(v -> {
            setTypeCharging(batteryInfo, v);
        });
        batteryDialog.setContentView(inflate);
        // Touching outside does not close it, but back and the close icon do.
        batteryDialog.setCanceledOnTouchOutside(false);
        batteryDialog.setCancelable(true);
        Window window = batteryDialog.getWindow();
        // Width is 85 percent of the screen width; for example, a 1080 px screen gives 918 px.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.85f);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        batteryDialog.show();
    }


    private void startScan() {
        // Without BLUETOOTH_SCAN on Android 12 and up it returns silently, with no loading
        // indicator and no timer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
                        != PackageManager.PERMISSION_GRANTED
        ) {
            return;
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        showLoading(getString(R.string.searching));
        // Only adverts from the last saved MAC are accepted. If nothing matches, only the
        // two-second timer ends the scan.
        String mac = BleUtils.getLastMac();
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                if (!device.getAddress().equalsIgnoreCase(mac)) {
                    return;
                }
                // On a match the scan and its timer stop at once, so the timeout cannot later hide
                // the connecting indicator.
                bluetoothAdapter.stopLeScan(this);
                if (scanTimer != null && !scanTimer.isDisposed()) {
                    scanTimer.dispose();
                }
                bluetooth.BleManagerHolder.getInstance().setScanning(false);
                // Any existing link is dropped before the new connect request.
                if (BleService.currentDevice != null) {
                    BleService.currentDevice.bleBluetooth.disconnect();
                }
                // The connect request waits 800 ms after that disconnect and is posted on the main
                // thread as type 20044, with the device's MAC, RSSI and name.
                connectDisposable = Observable.timer(800,
                                TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(
                                    Long aLong) {
                                showLoading(getString(R.string.connecting));
                                DeviceBean deviceBean = new DeviceBean();
                                deviceBean.mac = device.getAddress();
                                deviceBean.rssi = rssi;
                                deviceBean.bleName = device.getName();
                                EventBus.getDefault().post(new BMMessage(20044, deviceBean));
                            }
                        });

            }
        };
        bluetoothAdapter.startLeScan(leScanCallback);
        // A timer left from an earlier scan is disposed, so only the newest timer can stop the
        // scan.
        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.dispose();
        }
        // Timeout path: after two seconds the scan stops, the scanning flag in BleManagerHolder is
        // set to true, and the loading indicator is hidden.
        scanTimer = Observable.timer(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void accept(Long aLong) {
                        bluetoothAdapter.stopLeScan(leScanCallback);
                        bluetooth.BleManagerHolder.getInstance().setScanning(true);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Cancels the connect delay and the timer first. If a scan was ever started, it then hides the
     * loading indicator and stops the scan. The stop is skipped on Android 12 and up without
     * BLUETOOTH_SCAN, and a failing stopLeScan is only logged.
     */
    private void stopScan() {
        if (connectDisposable != null && !connectDisposable.isDisposed()) {
            connectDisposable.dispose();
        }
        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.dispose();
        }
        if (leScanCallback == null) {
            return;
        }
        dismissLoadingDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN)
                        != PackageManager.PERMISSION_GRANTED
        ) {
            return;
        }
        try {
            bluetoothAdapter.stopLeScan(leScanCallback);
        } catch (Exception e) {
            LogUtils.j(e.getMessage());
        }

    }

    private void initView() {
        // Fragment order here must match tabNames, tabIcons and the page numbers used in
        // onTabSelected and onClick.
        fragments = new ArrayList<>();
        fragments.add(new VoltFragment());
        fragments.add(new CrankFragment());
        fragments.add(new ChargeFragment());
        fragments.add(new RecordFragment());
        MyPagerAdapt adapt = new MyPagerAdapt(this, fragments);
        viewPager2.setAdapter(adapt);
        // All four pages are kept alive and swiping is turned off, so pages change only through
        // tab taps.
        viewPager2.setOffscreenPageLimit(4);
        viewPager2.setUserInputEnabled(false);
        addTabs(tabLayout, getLayoutInflater(), tabNames, tabIcons);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumps to the page without animation, then sets the right-button icon and logs an
                // analytics event for that tab.
                viewPager2.setCurrentItem(tab.getPosition(), false);
                switch (tab.getPosition()) {
                    case 0:
                        mIVRight.setImageResource(R.drawable.icon_setting);
                        MobclickAgent.onEvent(MainActivity.this, "TabbarVoltageClick");
                        break;
                    case 1:
                        mIVRight.setImageResource(R.drawable.icon_setting);
                        MobclickAgent.onEvent(MainActivity.this, "TabbarCrankingClick");
                        break;
                    case 2:
                        mIVRight.setImageResource(R.drawable.icon_setting);
                        MobclickAgent.onEvent(MainActivity.this, "TabbarChargingClick");
                        break;
                    case 3:
                        mIVRight.setImageResource(R.drawable.ic_date);
                        MobclickAgent.onEvent(MainActivity.this, "TabbarTripClick");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The tip dialog and the permission chain can both appear at startup; the service is
        // started after both regardless of the outcome.
        if (!ServiceHelper.isBluetoothEnabled()) {
            showTipDialog();
        }
        checkAndroid12Permission();
        ServiceHelper.startBleService(this);
        // Header state is set from the service's current flags, since no message may arrive for a
        // link that was already up.
        setConnectedState(BleService.connected);
        updateTitle();
    }


    @Override
    protected void initViews() {
        initView();
        // Registration comes after view setup, so handlers only run once the views and fragments
        // exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_main;
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

    @OnClick({R.id.left, R.id.right})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                MobclickAgent.onEvent(this, "BlueClick");
                // Left button: Bluetooth off shows the tip dialog, a connected device offers a
                // disconnect sheet, and otherwise a scan starts if fine location is granted.
                if (!ServiceHelper.isBluetoothEnabled()) {
                    showTipDialog();
                } else if (BleService.connected) {
                    new ActionSheetDialog(this).init().addItem(getString(R.string.disconnect), ActionSheetDialog.ButtonStyle.Red, this::disconnectBluetooth).setCancelable(true).setCancelText(getString(R.string.text_cancel)).show();
                } else {
                    if (!PermissionUtils.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showPermissionSettingsDialog();
                    } else {
                        startScan();
                    }
                }
                break;
            case R.id.right:
                // Page 3 casts its fragment to RecordFragment to open the date picker; the other
                // pages open settings.
                int item = viewPager2.getCurrentItem();
                switch (item) {
                    case 0:
                    case 1:
                    case 2:
                        ActivityUtils.startActivity(SettingActivity.class);
                        break;
                    case 3:
                        MobclickAgent.onEvent(this, "TripSearchTime");
                        RecordFragment fragment = (RecordFragment) fragments.get(3);
                        fragment.showDatePicker();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Timers are disposed and dialogs closed before stopScan and EventBus unregistration. If
        // BleManagerHolder still reports a link, only auto-reconnect is turned off and the service
        // keeps running; otherwise BleService is stopped.
        super.onDestroy();
        LogUtils.j("MainActivity onDestroy()");
        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.dispose();
        }
        if (connectDisposable != null && !connectDisposable.isDisposed()) {
            connectDisposable.dispose();
        }
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
        if (batteryDialog != null && batteryDialog.isShowing()) {
            batteryDialog.dismiss();
        }
        if (parameterDialog != null && parameterDialog.isShowing()) {
            parameterDialog.dismiss();
        }
        stopScan();
        dismissTipDialog();
        EventBus.getDefault().unregister(this);
        if (bluetooth.BleManagerHolder.getInstance().isConnected()) {
            bluetooth.BleManagerHolder.getInstance().setAutoReconnect(false);
        } else {
            ServiceUtils.stopService(BleService.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BMMessage messageEvent) {
        // Message types are matched by number on the main thread; unknown types are ignored.
        switch (messageEvent.type) {
            case 20001:
                //连接状态变化
                dismissLoadingDialog();
                // data must be an Integer here. The value 100 takes the connected branch; any
                // other value is handled as a disconnect.
                int connected = (int) messageEvent.data;
                if (connected == 100) {
                    // On connect, the scan and both timers are stopped and the header is refreshed
                    // for the new device.
                    stopScan();
                    setConnectedState(true);
                    updateTitle();
                    if (scanTimer != null && !scanTimer.isDisposed()) {
                        scanTimer.dispose();
                    }
                    if (connectDisposable != null && !connectDisposable.isDisposed()) {
                        connectDisposable.dispose();
                    }
                } else {
                    // On disconnect, every connection-bound UI is reset, including unblocking
                    // touch and hiding the progress bar in case a sync was under way.
                    if (batteryDialog != null && batteryDialog.isShowing()) {
                        batteryDialog.dismiss();
                    }
                    setConnectedState(false);
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    }
                    enableTouch();
                    if (mProgressBar != null) {
                        mProgressBar.setProgress(0);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                    if (parameterDialog != null && parameterDialog.isShowing()) {
                        parameterDialog.refresh();
                        parameterDialog.setConnected(BleService.connected);
                    }
                }
                break;
            case 20012:
                //同步开始
                LogUtils.j("SYNCHRONIZE_START");
                // A sync start shows the progress bar and a busy loader, and blocks touch until
                // 20014 or a disconnect.
                mProgressBar.setVisibility(View.VISIBLE);
                showLoading(getString(R.string.toast_busy));
                disableTouch();
                break;
            case 20013:
                //同步进度
                int progress = (int) messageEvent.data;
                mProgressBar.setProgress(progress);
                showLoading(getString(R.string.toast_busy) + " " + progress + "%");
                break;
            case 20014:
                //同步结束
                LogUtils.j("SYNCHRONIZE_END");
                // Reset only when the bar is visible; the loader is hidden and touch is restored
                // in every case.
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                dismissLoadingDialog();
                enableTouch();
                break;
            case 20028:
                dismissTipDialog();
                break;
            case 20010:
            case 20022:
                updateTitle();
                break;
            case 20033:
                showBatteryDialog();
                break;
            case 20027:
                showTipDialog();
                break;
            case 20018:
                //新固件
                long ts = System.currentTimeMillis();
                // The prompt stays quiet for 28 days after a cancel: 28 * 86400 * 1000L is
                // 2,419,200,000 ms, which exceeds Integer.MAX_VALUE and so needs the long literal.
                // With no saved time the default of 0 makes the gap large, so the prompt shows.
                if (ts - SharedPrefs.getInstance().getLong("upgrade_dialog", 0L) < 28 * 86400 * 1000L) {
                    return;
                }
                // data must be a FirmUpResponse.DataBean; its vm is shown as text and, on confirm,
                // is also parsed as a float.
                final FirmUpResponse.DataBean data = (FirmUpResponse.DataBean) messageEvent.data;
                if (upgradeDialog == null) {
                    upgradeDialog = new LocationPromptDialog(this);
                }
                upgradeDialog.show();
                // Texts and the listener are set after show on the reused dialog, replacing any
                // earlier listener.
                upgradeDialog.setCancelable(false);
                upgradeDialog.setTitle(getString(R.string.text_upgrade_title));
                upgradeDialog.setMessage(getString(R.string.text_version) + data.vm);
                upgradeDialog.setConfirmText(getString(R.string.text_upload));
                upgradeDialog.setListener(new LocationPromptDialog.LocationPromptListener() {
                    @Override
                    public void onCancel() {
                        // Only cancel records the time, so confirming does not start the 28-day
                        // quiet period.
                        SharedPrefs.getInstance().putValue("upgrade_dialog", ts);
                    }

                    @Override
                    public void onConfirm() {
                        // Confirm requires a live link; otherwise only a toast is shown and the
                        // dialog state is left as is.
                        if (!BleService.connected) {
                            ToastUtils.showShort(R.string.toast_connect_device);
                            return;
                        }
                        Intent intent = new Intent(MainActivity.this, FirmUpActivity.class);
                        // vm, url and fileType are handed to FirmUpActivity as extras, with vm
                        // passed as a float.
                        intent.putExtra("vm", Float.parseFloat(data.vm));
                        intent.putExtra("url", data.url);
                        intent.putExtra("fileType", data.fileType);
                        ActivityUtils.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops any scan and cancels a pending connect request.
        super.onPause();
        stopScan();
    }
}
