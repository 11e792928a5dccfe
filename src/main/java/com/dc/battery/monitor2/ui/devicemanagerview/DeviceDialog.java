/*
 * Shows a bottom sheet listing batteries in two lists: devices seen in a BLE scan, plus the
 * connected device, and stored devices that were not seen. A pull-to-refresh starts a scan. The
 * scan callback collects matching advertisements into the shared devices list. A 500 ms timer
 * calls refreshDeviceLists eight times to merge stored names, move the last-used MAC to the top
 * and split rows between the two adapters, then stops the scan. Row buttons open an edit dialog,
 * delete a stored record, or switch the connection by saving the chosen MAC and posting event
 * 20010. EventBus messages refresh an open parameter dialog, and dismiss tears down the scan,
 * timer, bindings and subscription.
 */
package com.dc.battery.monitor2.ui.devicemanagerview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.activity.SettingActivity;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.DeviceBean;
import com.dc.battery.monitor2.bean.DevicesBean;
import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.ui.SwipeItemLayout;
import com.dc.battery.monitor2.utils.decoration.LineItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import app.support.AesCipher;
import app.support.BleUtils;
import app.support.ServiceHelper;

import bluetooth.BleManagerHolder;

import dialog.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ***device scan ui
 */
public class DeviceDialog extends Dialog implements OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Bound by ButterKnife in onCreate and released by unbind in dismiss; its rows are devices
     * from the current scan.
     */
    @BindView(R.id.near_devices)
    RecyclerView nearDevices;
    /**
     * Stored devices that the latest scan did not report.
     */
    @BindView(R.id.not_nearby_devices)
    RecyclerView notNearbyDevices;
    /**
     * Its refresh listener starts each scan; the spinner is ended by finishRefresh in stopBleScan
     * or on an early return.
     */
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;

    /**
     * Taken from BluetoothManager in onCreate; it is null when there is no adapter, which
     * startBleScan checks.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Timer that drives list refreshes during a scan; it is disposed before a new one starts and
     * in dismiss.
     */
    private Disposable scanDisposable;
    /**
     * The last parameter dialog opened from an edit click, kept so dismiss and EventBus messages
     * can reach it.
     */
    private HomeParameterDialog parameterDialog;
    /**
     * Scan results shared by the scan callback, startBleScan, refreshDeviceLists and stopBleScan;
     * created in onCreate before the first refresh can start a scan.
     */
    private List<DevicesBean> devices;
    private Unbinder unbinder;
    private DeviceAdapter nearAdapter;
    private DeviceAdapter notNearAdapter;
    /**
     * Two separate inflations, because each empty view is attached to its own list.
     */
    private View nearEmptyView;
    private View notNearEmptyView;


    /**
     * Every instance built from outside uses the bottom-sheet theme.
     */
    public DeviceDialog(@NonNull Context context) {
        this(context, R.style.CustomBottomDialog);
    }

    private DeviceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Receives each advertisement while startLeScan is active; only the three listed names are
     * kept, and each becomes a DevicesBean that is added to devices or merged into it.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device != null && device.getName() != null) {
                if (device.getName().equals("Battery Monitor") || device.getName().equals("ZX-1689") || device.getName().equals("Li Battery Monitor")) {
                    LogUtils.j("设备管理：" + device.getName() + " - " + device.getAddress());
                    try {

                        // These defaults stay 0 for a packet without the marker, so such a device
                        // shows no voltage, charge, type or version.
                        float voltage = 0;
                        int soc = 0;
                        int type = 0;
                        int version = 0;
                        String advData = ConvertUtils.bytes2HexString(scanRecord);

                        // Hex characters 14 to 17 are scan-record bytes 7 and 8; a record shorter
                        // than 9 bytes throws here, and the catch below skips the packet.
                        String marker = advData.substring(14, 18);

                        // 加密的广播数据，解密后解析电压、电量、类型和版本
                        if (marker.equalsIgnoreCase("11FF")) {
                            // Bytes 9 through 24 of the raw record form one 16-byte block for
                            // AesCipher.decrypt.
                            byte[] advDataLast = new byte[16];
                            System.arraycopy(scanRecord, 9, advDataLast, 0, 16);
                            String decrypt = ConvertUtils.bytes2HexString(AesCipher.decrypt(advDataLast));

                            // Characters 12 to 15 of the decrypted hex are bytes 6 and 7, read as
                            // hundredths of a volt; for example 0532 is 1330, which gives 13.30.
                            voltage = Integer.parseInt(decrypt.substring(12, 16), 16) / 100f;

                            // Byte 8 is the charge, byte 10 the type and byte 14 the version, each
                            // read as one unsigned byte from 0 to 255.
                            soc = Integer.parseInt(decrypt.substring(16, 18), 16);
                            type = Integer.parseInt(decrypt.substring(20, 22), 16);
                            version = Integer.parseInt(decrypt.substring(28, 30), 16);
                        }


                        DevicesBean tempData = new DevicesBean();
                        tempData.deviceMac = device.getAddress();
                        tempData.rssi = rssi;
                        tempData.bleName = device.getName();
                        tempData.voltage = voltage;
                        tempData.soc = soc;
                        tempData.type = type;
                        tempData.version = version;

                        // contains and indexOf rely on DevicesBean.equals. An existing entry is
                        // replaced only when the new packet decoded a non-zero version, so a later
                        // packet without decoded data does not overwrite values already collected.
                        if (devices.contains(tempData)) {
                            if (tempData.version != 0)
                                devices.set(devices.indexOf(tempData), tempData);
                        } else {
                            devices.add(tempData);
                        }

                    } catch (Exception e) {
                        // Any parse or decrypt failure drops just this packet, and scanning
                        // continues.
                        e.printStackTrace();
                    }
                }

            }
        }
    };

    @Override
    public void dismiss() {
        // The timer is stopped first so no refresh runs on a closing dialog. stopBleScan runs
        // before unbind because it finishes the bound refresh view.
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        if (parameterDialog != null && parameterDialog.isShowing()) {
            parameterDialog.dismiss();
        }
        stopBleScan();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Pairs with register at the end of onCreate.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @OnClick(R.id.close)
    public void onClick(View v) {
        dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_devices);
        // Binding must come before initDeviceLists, which uses the bound views.
        unbinder = ButterKnife.bind(this);
        nearEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_device, null);
        notNearEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_device, null);
        initDeviceLists();
        bluetoothAdapter = ((BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // devices must exist before autoRefresh, whose onRefresh can start a scan that clears and
        // fills this list.
        devices = new ArrayList<>();
        refresh.autoRefresh();
        // Stored records fill the not-nearby list at once, before any scan result arrives.
        refreshSavedDevices();
        EventBus.getDefault().register(this);
    }

    /**
     * Both lists get the same setup: a divider, swipe handling for row buttons, and this dialog as
     * the child-click listener for edit, delete and row taps.
     */
    private void initDeviceLists() {
        nearDevices.setHasFixedSize(true);
        nearDevices.setLayoutManager(new LinearLayoutManager(getContext()));
        nearDevices.addItemDecoration(new LineItemDecoration(getContext(), DividerItemDecoration.VERTICAL, R.drawable.drawable_divider_gray));
        nearDevices.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        nearAdapter = new DeviceAdapter(null);
        nearAdapter.setOnItemChildClickListener(this);
        nearDevices.setAdapter(nearAdapter);
        // Starting with no data lets the empty view show until the first refresh.
        nearAdapter.setNewData(null);
        nearAdapter.setEmptyView(nearEmptyView);

        notNearbyDevices.setHasFixedSize(true);
        notNearbyDevices.setLayoutManager(new LinearLayoutManager(getContext()));
        notNearbyDevices.addItemDecoration(new LineItemDecoration(getContext(), DividerItemDecoration.VERTICAL, R.drawable.drawable_divider_gray));
        notNearbyDevices.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        notNearAdapter = new DeviceAdapter(null);
        notNearAdapter.setOnItemChildClickListener(this);
        notNearbyDevices.setAdapter(notNearAdapter);
        notNearAdapter.setNewData(null);
        notNearAdapter.setEmptyView(notNearEmptyView);

        refresh.setOnRefreshListener(this);
    }


    /**
     * Runs on the main thread on each timer tick, and once when Bluetooth is off. It copies stored
     * names onto scanned beans and moves the last-connected MAC to the front of each list. Scanned
     * devices go to the near list, and stored ones absent from the scan go to the not-nearby list.
     */
    private void refreshDeviceLists() {
        List<DevicesBean> savedBatteries = loadSavedDevices();
        if (devices.size() > 0) {
            //设置电池名称
            for (DevicesBean tempData : devices) {
                if (savedBatteries.contains(tempData)) {
                    tempData.deviceName = savedBatteries.get(savedBatteries.indexOf(tempData)).deviceName;
                }
            }


            // 上次连接的电池 优先
            String lastMac = BleUtils.getLastMac();
            // The loop breaks right after moving the item, because changing a list inside a
            // for-each would throw on the next step.
            for (DevicesBean temp : devices) {
                if (temp.deviceMac.equalsIgnoreCase(lastMac)) {
                    devices.remove(temp);
                    devices.add(0, temp);
                    break;
                }
            }
        }
        nearAdapter.replaceData(devices);

        // removeAll also uses DevicesBean.equals, so what remains are stored devices absent from
        // this scan; for example, stored A, B and C with scanned B leave A and C.
        savedBatteries.removeAll(devices);
        if (savedBatteries.size() > 0) {
            // 上次连接的电池 优先
            String lastMac = BleUtils.getLastMac();
            for (DevicesBean temp : savedBatteries) {
                if (temp.deviceMac.equalsIgnoreCase(lastMac)) {
                    savedBatteries.remove(temp);
                    savedBatteries.add(0, temp);
                    break;
                }
            }
        }
        notNearAdapter.replaceData(savedBatteries);
        // An empty list gets null data and its empty view again, so the placeholder is what shows.
        if (nearAdapter.getData().size() == 0) {
            nearAdapter.setNewData(null);
            nearAdapter.setEmptyView(nearEmptyView);
        }
        if (notNearAdapter.getData().size() == 0) {
            notNearAdapter.setNewData(null);
            notNearAdapter.setEmptyView(notNearEmptyView);
        }
    }

    @NonNull
    private List<DevicesBean> loadSavedDevices() {
        List<BatteryInfo> batteries = BatteryInfoDao.getInstance().getAllBatteries();
        List<DevicesBean> savedBatteries = new ArrayList<>();
        for (BatteryInfo info : batteries) {
            DevicesBean b = new DevicesBean();
            b.deviceMac = info.batteryMac;
            b.deviceName = info.batteryName;
            b.bleName = info.bleName;
            b.type = info.type;
            b.version = info.version;
            savedBatteries.add(b);
        }
        return savedBatteries;
    }

    /**
     * Handles child clicks from either list. adapter is the list that was clicked, so position
     * indexes that adapter's data. Any exception is logged and the click is dropped.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            switch (view.getId()) {
                case R.id.edit:
                    MobclickAgent.onEvent(getContext(), "DeviceEdit");
                    DevicesBean b = (DevicesBean) adapter.getData().get(position);
                    // rssi 0 means no live reading. Such a device gets the local edit dialog built
                    // from its stored record. A live device, or the connected one without a reading
                    // or a record, gets the parameter dialog.
                    if (b.rssi == 0 && BatteryInfoDao.getInstance().existsByMac(b.deviceMac)) {
                        showDeviceEditDialog(b, position);
                    } else {
                        // A record is stored first, so every device that reaches the parameter
                        // dialog has a stored record.
                        if (!BatteryInfoDao.getInstance().existsByMac(b.deviceMac)) {
                            BatteryInfo battery = new BatteryInfo();
                            battery.batteryMac = b.deviceMac;
                            battery.bleName = b.bleName;
                            battery.version = b.version;
                            battery.type = b.type;
                            battery.batteryName = b.deviceName;
                            BatteryInfoDao.getInstance().saveBatteryInfo(b.deviceMac, battery, true);
                        }
                        showParameterDialog(b, position);
                    }

                    break;
                case R.id.delete:
                    DevicesBean temp = (DevicesBean) adapter.getData().get(position);
                    String mac = temp.deviceMac;
                    // Runs before the record is deleted. If this was the current device, a
                    // replacement is picked 800 ms later from the remaining rows.
                    disconnectIfCurrent(mac);
                    BatteryInfoDao.getInstance().deleteByMac(mac);
                    adapter.remove(position);
                    break;
                case R.id.layout:

                    // A tap on the device already saved as the last MAC does nothing; this is an
                    // exact string comparison.
                    String currentMac = BleUtils.getLastMac();
                    DevicesBean devicesBean = (DevicesBean) adapter.getItem(position);
                    if (devicesBean == null) {
                        return;
                    }
                    if (currentMac.equals(devicesBean.deviceMac)) {
                        return;
                    }
                    // Auto reconnect is switched off before the current link is dropped. After 800
                    // ms, connectAndClose saves and announces the chosen device.
                    BleManagerHolder.getInstance().setAutoReconnect(false);
                    if (BleService.currentDevice != null) {
                        BleService.currentDevice.bleBluetooth.disconnect();
                    }
                    LoadingDialog loadingDialog = new LoadingDialog(getContext());
                    loadingDialog.show();
                    new Handler().postDelayed(() -> connectAndClose(loadingDialog, devicesBean), 800);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.j("DeviceDialog onItemChildClick" + e.getMessage());
        }
    }


    /**
     * Delivered on the main thread. For 20001 and 20045, an open parameter dialog reloads its
     * device and keeps its current name edit mode. 20001 also redraws both lists when data is 100;
     * event.data must be an Integer there, or the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BMMessage event) {
        switch (event.type) {
            case 20001:
                if (parameterDialog != null && parameterDialog.isShowing()) {
                    parameterDialog.showDevice(parameterDialog.getDeviceMac());
                    parameterDialog.setNameEditMode(parameterDialog.getNameEditMode());
                }
                boolean isScan = (int) event.data == 100;
                if (isScan) {
                    nearAdapter.notifyDataSetChanged();
                    notNearAdapter.notifyDataSetChanged();
                }
                break;
            case 20045:
                if (parameterDialog != null && parameterDialog.isShowing()) {
                    parameterDialog.showDevice(parameterDialog.getDeviceMac());
                    parameterDialog.setNameEditMode(parameterDialog.getNameEditMode());
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void showParameterDialog(DevicesBean b, int position) {
        parameterDialog = new HomeParameterDialog(getContext());
        parameterDialog.show();
        parameterDialog.showDevice(b.deviceMac);
        parameterDialog.setNameEditMode(true);
        parameterDialog.setParamListener(new HomeParameterDialog.ParameterListener() {

            @Override
            public void onDeviceDeleted(String mac) {
                // For b, the dialog closes, a possible disconnect is handled and the record is
                // deleted.
                if (mac.equalsIgnoreCase(b.deviceMac)) {
                    parameterDialog.dismiss();
                    String currentMac = b.deviceMac;
                    disconnectIfCurrent(currentMac);
                    BatteryInfoDao.getInstance().deleteByMac(currentMac);
                    // Removes b's row, and only while b is still in the near list.
                    if (nearAdapter.getData().contains(b)) {
                        nearAdapter.remove(nearAdapter.getData().indexOf(b));
                    }
                } else {
                    startBleScan();
                }
            }

            @Override
            public void onTypeChanged(String macAddress, int type, int customType) {

                if (macAddress.equalsIgnoreCase(b.deviceMac)) {
                    b.type = type;
                    nearAdapter.notifyDataSetChanged();
                } else {
                    startBleScan();
                }
            }

            @Override
            public void onNameChanged(String deviceMac, String deviceName) {
                if (deviceMac.equalsIgnoreCase(b.deviceMac)) {
                    b.deviceName = deviceName;
                    nearAdapter.notifyDataSetChanged();
                } else {
                    startBleScan();
                }
            }
        });

    }

    @SuppressLint("SetTextI18n")
    private void showDeviceEditDialog(DevicesBean deviceBeans, int position) {
        Dialog dialog = new Dialog(getContext(), R.style.CustomBottomDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_device_edit, null);
        TextView deviceName = view.findViewById(R.id.device_name);
        TextView type = view.findViewById(R.id.type);
        ImageView close = view.findViewById(R.id.close);
        TextView delete = view.findViewById(R.id.delete);
        BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(deviceBeans.deviceMac);
        TextView macTextView = view.findViewById(R.id.mac);
        // The MAC is shown without colons; for example 12:34:56:78:9A:BC becomes 123456789ABC.
        macTextView.setText(batteryInfo.batteryMac.replaceAll(":", ""));
        RecyclerView bleParameter = view.findViewById(R.id.ble_parameter);
        LinearLayoutCompat customWay = view.findViewById(R.id.edit_custom_way);
        bleParameter.setLayoutManager(new LinearLayoutManager(getContext()));
        bleParameter.setAdapter(new MyParameterAdapt(batteryInfo.getList(), false));
        int typeValue = deviceBeans.type;
        // Type 2 uses a fixed title and hides the custom section. Type 3 builds its title from the
        // stored record and shows the section. Any other type picks one of two titles by BLE name.
        switch (typeValue) {
            case 2:
                type.setText(getContext().getString(R.string.battery_type_2_title));
                customWay.setVisibility(View.GONE);
                break;
            case 3:
                type.setText(ServiceHelper.getDeviceTitle(batteryInfo.bleName, batteryInfo.type, batteryInfo.customType));
                customWay.setVisibility(View.VISIBLE);
                break;
            default:
                type.setText(getContext().getString("Li Battery Monitor".equalsIgnoreCase(deviceBeans.bleName)? R.string.lithium_title:R.string.title));
                customWay.setVisibility(View.GONE);
                break;
        }
        String oldName = deviceBeans.deviceName;
        // An empty stored name falls back to the MAC without colons.
        deviceName.setText(TextUtils.isEmpty(oldName)? deviceBeans.deviceMac.replaceAll(":", ""): oldName);
        // After a confirmed rename, EditNameClickListener updates this TextView, the bean and
        // batteryInfo.
        deviceName.setOnClickListener(new EditNameClickListener(this, deviceName, deviceBeans, batteryInfo));
        close.setOnClickListener(v -> dismissDialog(dialog, v));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "DeviceDelete");
                dialog.dismiss();
                String currentMac = deviceBeans.deviceMac;
                disconnectIfCurrent(currentMac);
                BatteryInfoDao.getInstance().deleteByMac(currentMac);
                // The row is in the not-nearby list, or in the near list for a connected device
                // without a reading.
                if (notNearAdapter.getData().contains(deviceBeans)) {
                    notNearAdapter.remove(notNearAdapter.getData().indexOf(deviceBeans));
                } else if (nearAdapter.getData().contains(deviceBeans)) {
                    nearAdapter.remove(nearAdapter.getData().indexOf(deviceBeans));
                }
            }
        });
        dialog.setContentView(view);
        // The sheet is made full width and placed at the bottom after its content is set.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Acts only when mac equals the saved last MAC, ignoring case. It disconnects, shows a loading
     * dialog for 800 ms and then picks a new current device: the first near row, else the first
     * not-nearby row, else none. Each caller deletes the record and removes the row it finds right
     * after this returns, so when the Runnable runs that row is normally gone from the lists it
     * reads.
     */
    private void disconnectIfCurrent(String mac) {
        String currentMac = BleUtils.getLastMac();
        if (currentMac.equalsIgnoreCase(mac)) {
            BleManagerHolder.getInstance().setAutoReconnect(false);
            if (BleService.currentDevice != null) {
                BleService.currentDevice.bleBluetooth.disconnect();
            }

            LoadingDialog loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    if (nearAdapter.getData().size() > 0) {

                        // Saving before posting means receivers of 20010 read the new last MAC.
                        BleUtils.saveLastMac(nearAdapter.getData().get(0).deviceMac);
                        EventBus.getDefault().post(new BMMessage<>(20010, nearAdapter.getData().get(0)));
                        nearAdapter.notifyDataSetChanged();
                    } else if (notNearAdapter.getData().size() > 0) {

                        BleUtils.saveLastMac(notNearAdapter.getData().get(0).deviceMac);
                        // A not-nearby choice posts with an extra false argument, while a near
                        // choice uses the two-argument form.
                        EventBus.getDefault().post(new BMMessage<>(20010, notNearAdapter.getData().get(0), false));
                        notNearAdapter.notifyDataSetChanged();
                    } else {

                        // With no rows left, the saved MAC is cleared and 20010 carries null.
                        BleUtils.saveLastMac("");
                        EventBus.getDefault().post(new BMMessage<>(20010, null));
                    }
                }
            }, 800);
        }
    }


    /**
     * The MAC is saved before posting 20010 so receivers see the new last MAC. This dialog closes
     * before ActivityUtils.finishActivity is called.
     */
    private void connectAndClose(LoadingDialog loadingDialog, DevicesBean devicesBean) {
        loadingDialog.dismiss();
        BleUtils.saveLastMac(devicesBean.deviceMac);
        // The flag is true only for a row with a live reading; stored-only rows, and the connected
        // device without a voltage test, have rssi 0.
        EventBus.getDefault().post(new BMMessage<>(20010, devicesBean, devicesBean.rssi != 0));
        dismiss();
        // Also finishes SettingActivity if it is open.
        ActivityUtils.finishActivity(SettingActivity.class);
    }

    private static void cancelNameInput(EditText input, DialogInterface dialog, int which) {
        KeyboardUtils.hideSoftInput(input);
        dialog.dismiss();
    }

    /**
     * Blank or whitespace-only input keeps originName; for example "  " confirms the original
     * name, while " Pack " confirms "Pack". With a null listener, nothing is reported.
     */
    private static void confirmNameInput(EditText input, NameInputListener listener, @NonNull String originName, DialogInterface dialog, int which) {
        KeyboardUtils.hideSoftInput(input);
        dialog.dismiss();
        if (listener != null) {
            String str = input.getText().toString().trim();
            listener.onNameConfirmed(TextUtils.isEmpty(str) ? originName : str);
        }
    }

    /**
     * Receives the trimmed name, or the original name when the input was blank.
     */
    interface NameInputListener {
        void onNameConfirmed(String name);
    }

    /**
     * setCancelable(false) leaves the two buttons as the only way out, and both hide the keyboard
     * first. The cursor starts after the prefilled name.
     */
    private void showNameInputDialog(String title, @NonNull String name, NameInputListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        AlertDialog dialog = builder.create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit, null);
        EditText input = view.findViewById(R.id.edit_content);
        input.setText(name);

        input.setSelection(name.length());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        KeyboardUtils.showSoftInput(input);
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), (dialogInterface, which) -> cancelNameInput(input, dialogInterface, which));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.confirm), (dialogInterface, which) -> confirmNameInput(input, listener, name, dialogInterface, which));
        dialog.show();

        // The buttons exist only once the dialog is shown, so styling happens after show. The
        // title is reached through private AlertDialog fields by reflection; any failure is caught
        // and the dialog keeps its default look.
        try {
            Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setTextColor(Color.parseColor("#999999"));
            button.setAllCaps(false);
            button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(Color.parseColor("#1990ff"));
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertControllerInstance = mAlert.get(dialog);
            Field mTitle = mAlertControllerInstance.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView titleInstance = (TextView) mTitle.get(mAlertControllerInstance);
            titleInstance.setTextColor(Color.parseColor("#1990ff"));
            titleInstance.setTextSize(20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once in onCreate to show every stored record in the not-nearby list before any scan
     * results exist.
     */
    private void refreshSavedDevices() {
        List<DevicesBean> savedBatteries = loadSavedDevices();
        notNearAdapter.setNewData(savedBatteries);
    }

    /**
     * With Bluetooth off or missing, the lists are rebuilt from the current devices and no scan
     * starts. On Android 12 and later, a missing scan permission ends the spinner. Otherwise
     * devices is emptied, scanning starts and the timer below runs refreshDeviceLists eight times.
     */
    private void startBleScan() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            LogUtils.j("startScanBle() 蓝牙未开启");
            refreshDeviceLists();
            return;
        }
        //没有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showShort(R.string.get_permission_fail);
                refresh.finishRefresh();
                return;
            }
        }
        LogUtils.j("----startScanBle2Manager()---开始扫描蓝牙-------");

        devices.clear();
        bluetoothAdapter.startLeScan(scanCallback);
        // The previous timer is disposed so that only one schedule drives the refreshes and the
        // stop.
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        //每隔0.5s刷新一次，共8次后停止扫描
        scanDisposable = Observable.intervalRange(0, 8, 0, 500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        refreshDeviceLists();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        stopBleScan();
                    }
                })
                .subscribe();
        //当前已连接的设备加入列表
        if (BleService.connected) {
            DeviceBean current = BleService.currentDevice;
            DevicesBean currentBean = new DevicesBean();
            currentBean.deviceMac = current.mac;
            currentBean.rssi = current.rssi;
            currentBean.bleName = current.bleName;
            BatteryInfo info = BatteryInfoDao.getInstance().getBatteryInfo(currentBean.deviceMac);
            if (info != null) {
                currentBean.type = info.type;
                currentBean.version = info.version;
            }
            VoltTestResultBean latestVolt = BleService.latestVoltTest;
            if (latestVolt != null) {
                currentBean.soc = latestVolt.batteryPower;
                currentBean.voltage = latestVolt.voltage;
            } else {
                currentBean.rssi = 0;
            }
            devices.add(currentBean);
        }
    }

    /**
     * Called when the timer completes and from dismiss. It empties devices and ends the refresh
     * spinner. On Android 12 and later, stopping the scan needs the scan permission and is skipped
     * without it.
     */
    private void stopBleScan() {
        LogUtils.j("----stopScanBle2Manager()---停止扫描蓝牙-------");

        devices.clear();
        if (refresh != null) {
            refresh.finishRefresh();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        try {
            bluetoothAdapter.stopLeScan(scanCallback);
        } catch (Exception e) {
            LogUtils.j(e.getMessage());
        }
    }

    /**
     * Called by pull-to-refresh and by autoRefresh in onCreate. With Bluetooth off it only shows a
     * toast and ends the spinner after 100 ms.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (!ServiceHelper.isBluetoothEnabled()) {
            ToastUtils.showShort(R.string.bluetoothOff);
            refresh.finishRefresh(100);
            return;
        }
        startBleScan();
    }

    /**
     * Size is set after super.show so getWindow's attributes apply to the shown window. Height is
     * 0.7 times ScreenUtils.getScreenHeight(); for example, 2000 gives 1400.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) (ScreenUtils.getScreenHeight() * 0.7f);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

    }

    /**
     * Package-level accessors let EditNameClickListener and NameInputCallback reach this dialog's
     * private adapters and its name input dialog.
     */
    static DeviceAdapter getNotNearAdapter(DeviceDialog dialog) {
        return dialog.notNearAdapter;
    }

    static DeviceAdapter getNearAdapter(DeviceDialog dialog) {
        return dialog.nearAdapter;
    }

    static void showNameInputDialogFor(DeviceDialog dialog, String title, String name, NameInputListener listener) {
        dialog.showNameInputDialog(title, name, listener);
    }

    /**
     * Adapter for a list of voltage thresholds, one per row, each with a charge percentage taken
     * from its position. With a listener set, pressing and holding a plus or minus button reports
     * repeated adjustments.
     */
    public static class MyParameterAdapt extends BaseQuickAdapter<Float, BaseViewHolder> {

        /**
         * Passed to setGone for both the add and minus buttons in convert.
         */
        private boolean showAdjustButtons;
        private ParameterChangeListener listener;
        /**
         * A single timer shared by every row and both buttons, so a new press disposes any repeat
         * still running.
         */
        private Disposable repeatDisposable = null;


        public MyParameterAdapt(@Nullable List<Float> data, boolean showAdjustButtons) {
            super(R.layout.item_parameter, data);
            this.showAdjustButtons = showAdjustButtons;
        }

        @Override
        protected void convert(BaseViewHolder helper, Float item) {
            // Charge is (10 - position) * 10, so row 0 shows 100% and row 3 shows 70%. Voltage
            // prints two decimals; for example 3.6 shows as ≥3.60V.
            helper.setText(R.id.voltage, String.format(Locale.ENGLISH, "≥%.2fV", item))
                    .setText(R.id.soc, (10 - helper.getAbsoluteAdapterPosition()) * 10 + "%")
                    .setGone(R.id.add, showAdjustButtons)
                    .setGone(R.id.minus, showAdjustButtons);
            LinearLayoutCompat item_layout = helper.getView(R.id.item_layout);
            // Odd rows get the selected state, so the rows alternate.
            item_layout.setSelected(helper.getAbsoluteAdapterPosition() % 2 == 1);
            // position is captured at bind time and passed to the listener on every tick.
            int position = helper.getAbsoluteAdapterPosition();
            helper.getView(R.id.add).setOnTouchListener(new View.OnTouchListener() {
                private void repeatAdjust(int position, Long aLong) {
                    if (listener != null) {
                        listener.onRepeatAdjust(true, position, true, repeatDisposable);
                    }
                }

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Holding fires the first repeat after 1000 ms and then one every 100 ms,
                        // each with isLongTouch true; for example a 1.35 s hold gives ticks at
                        // 1000, 1100, 1200 and 1300 ms. Release or cancel disposes the timer and
                        // reports once with isLongTouch false.
                        case MotionEvent.ACTION_DOWN:
                            if (repeatDisposable != null) {
                                repeatDisposable.dispose();
                            }
                            repeatDisposable = Observable.interval(1000, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aLong -> repeatAdjust(position, aLong));
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (repeatDisposable != null) {
                                repeatDisposable.dispose();
                            }
                            if (listener != null) {
                                listener.onRepeatAdjust(true, position, false, repeatDisposable);
                            }
                            break;
                    }
                    // Returning true consumes the touch, so the button also receives the later up
                    // or cancel event.
                    return true;
                }
            });
            helper.getView(R.id.minus).setOnTouchListener(new View.OnTouchListener() {
                private void repeatAdjust(int position, Long aLong) {
                    if (listener != null) {
                        listener.onRepeatAdjust(false, position, true, repeatDisposable);
                    }
                }

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Same scheme as the add button, reported with plus false.
                        case MotionEvent.ACTION_DOWN:
                            if (repeatDisposable != null) {
                                repeatDisposable.dispose();
                            }
                            repeatDisposable = Observable.interval(1000, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aLong -> repeatAdjust(position, aLong));
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (repeatDisposable != null) {
                                repeatDisposable.dispose();
                            }
                            if (listener != null) {
                                listener.onRepeatAdjust(false, position, false, repeatDisposable);
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        public void setListener(ParameterChangeListener listener) {
            this.listener = listener;
        }
    }

    /**
     * plus is true for the add button. isLongTouch is true for each tick while the button is held
     * and false for the single call on release. The disposable passed in is the adapter's shared
     * repeat timer.
     */
    public interface ParameterChangeListener {
        void onRepeatAdjust(boolean plus, int position, boolean isLongTouch, Disposable repeatDisposable);
    }
}
