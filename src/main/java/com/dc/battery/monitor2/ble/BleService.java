/*
 * Keeps a foreground Bluetooth LE link to a battery monitor and turns its encrypted notifications
 * into stored, displayed and uploaded readings. Scanning in 10 s windows finds devices by name and
 * connects through BleConnection. That connection reports link changes to onStatus, data packets
 * to onReceive2 and flag replies to onNotify. onReceive2 decrypts each packet to hex and either
 * routes it by prefix or adds it to one of several multi-packet buffers chosen by shared boolean
 * flags. Replies move the device through version, battery type, history and crank steps, several
 * of them guarded by 5 s timers. Results go to the DAOs, EventBus, the wear client, widgets and
 * RSA-wrapped OkGo posts, and unsent records are uploaded one at a time when connectivity returns.
 */
package com.dc.battery.monitor2.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.r_2;
import com.blankj.utilcode.util.ProcessUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.activity.MainActivity;
import com.dc.battery.monitor2.app.MyApp;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BUPoint;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.bean.CheckMacResponse;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.bean.DeviceBean;
import com.dc.battery.monitor2.bean.DevicesBean;
import com.dc.battery.monitor2.bean.FirmUpResponse;
import com.dc.battery.monitor2.bean.FtpBean;
import com.dc.battery.monitor2.bean.HistoricalVoltage;
import com.dc.battery.monitor2.bean.ImgHdr;
import com.dc.battery.monitor2.bean.RecordBean;
import com.dc.battery.monitor2.bean.StringConverter;
import com.dc.battery.monitor2.bean.UploadHistory;
import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.bean.body.BaseBody;
import com.dc.battery.monitor2.bean.body.ChargeBody;
import com.dc.battery.monitor2.bean.body.ChartBody;
import com.dc.battery.monitor2.bean.body.CrankBody;
import com.dc.battery.monitor2.bean.body.HistoryBody;
import com.dc.battery.monitor2.bean.body.SoCBody;
import com.dc.battery.monitor2.bean.body.TestBody;
import com.dc.battery.monitor2.bean.body.TripBody;
import com.dc.battery.monitor2.bean.wear.WearReal;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.ChargeTestDao;
import com.dc.battery.monitor2.database.CrankTestDao;
import com.dc.battery.monitor2.database.DatabaseManager;
import com.dc.battery.monitor2.database.HistoryUploadDao;
import com.dc.battery.monitor2.database.HistoryVoltDao;
import com.dc.battery.monitor2.database.TripDao;
import com.dc.battery.monitor2.database.VoltageDao;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;

import command.BleCommands;

import convert.ByteConverter;

import bluetooth.BleManagerHolder;
import state.DiagnosticSwitch;

import app.support.AesCipher;
import app.support.BeaconMonitor;
import app.support.BleUtils;
import app.support.DateFormatter;
import app.support.FtpClientManager;
import app.support.LocationHelper;
import app.support.RsaEncryptor;
import app.support.ServiceHelper;
import app.support.SharedPrefs;
import app.support.TaskExecutor;

import wearmessage.WearMessageEvent;

import app.wear.sync.WearSync;

import widget.ActionType;
import widget.WidgetUpdater;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements BleConnection.DataCallback, so the connection built in connectDevice or
 * connectDevices calls back into onStatus, onReceive2 and onNotify. onBind returns null, so other
 * components reach this service only through EventBus messages and the public static fields below.
 */
public class BleService extends Service implements BleConnection.DataCallback {
    /**
     * 连接设备的bean
     */
    public static volatile DeviceBean currentDevice;

    /**
     * Set true by the 100 status and false by -99 and onDestroy. Together with connecting it makes
     * onScanResult skip connecting. runDiagnosticCommands only writes its steps while it is true.
     */
    public static boolean connected;//蓝牙是否连接成功
    /**
     * Both alarm flags are reset to false on every connect and every disconnect, so each
     * connection starts with neither marked as sent.
     */
    public static boolean powerAlarm1Sent;
    public static boolean powerAlarm2Sent;
    /**
     * While true, onReceive2 reports each packet only as a diagnostic step through event 20046 and
     * returns, so no normal parsing takes place. runDiagnosticCommands sets it for the span of its
     * five writes.
     */
    public static boolean diagnosing;//蓝牙指令诊断 中
    /**
     * Becomes true when the e7 history-count reply arrives and is cleared on connect and
     * disconnect. isHistoryReady also requires historyBuffer to be empty.
     */
    private static boolean historyReady;
    /**
     * Null marks the first realtime reading of a connection, which parseVoltageTest saves and
     * uploads at once. On disconnect, syncRealtimeChargeData saves and uploads the last reading
     * and sets this back to null.
     */
    public static VoltTestResultBean latestVoltTest;

    /**
     * Holds connection-scoped timers. It is cleared on both the 100 and -99 statuses, so a timer
     * armed for one link cannot fire into the next one. Network requests are kept in
     * requestDisposables instead.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Each timer below is also kept in its own field so the reply it waits for can cancel it: e801
     * disposes batteryTypeTimer, fffffe disposes voltTimer, onNotify disposes upgradeTimer and
     * fefee5 disposes retryTimer.
     */
    private Disposable batteryTypeTimer;
    private Disposable voltTimer;
    private Disposable upgradeTimer;
    private Disposable retryTimer;
    /**
     * Stays null when no BluetoothManager is available. startScanBle2 then only logs, and
     * stopScanBle2 catches the resulting exception.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Set at the start of a connect and cleared by onStatus or a Bluetooth-off broadcast. Until
     * then onScanResult ignores every result, even when connectDevice returned early without
     * connecting.
     */
    private boolean connecting;//蓝牙是否正在连接中
    /**
     * Set by requestBleVersion for devices without the new protocol. onNotify parses flag data
     * only while it is true and clears it after the first reply.
     */
    private boolean upgrading;//蓝牙是否正在升级

    /**
     * Each receiving flag makes onReceive2 append every later non-realtime packet to its buffer
     * until that buffer holds both end markers. The checks run in a fixed order (diagnosing, trial
     * history, SoC table, crank, history), so only one buffer fills at a time.
     */
    private boolean receivingSoc;//蓝牙:是否正在接收 电量与电压参数表 数据
    private boolean receivingCrank;//蓝牙:是否正在接收 启动测试数据 数据
    private boolean receivingHistory;//蓝牙:是否正在接收 历史电压数据
    private boolean receivingTestHistory;//蓝牙:是否正在接收 历史电压数据 测试
    /**
     * Set just before the 10-point trial request, so the next fffffe header starts the trial
     * buffer instead of the real history read.
     */
    private boolean awaitingTestHistory;//蓝牙:等待接收 历史电压数据 测试

    /**
     * Number of points in the real request. onReceive2 divides the buffered length by eight hex
     * digits per point to estimate progress.
     */
    private int historyCount;//历史电压个数
    /**
     * Minute-aligned start time of the history read, which requestHistoryVoltages moves to an odd
     * minute. BleUtils.parseHistoryData receives it with the completed buffer.
     */
    private long historyStartTime;//历史电压的开始时间
    /**
     * Time of the last accepted f5 realtime packet. Packets less than 500 ms after it are dropped.
     */
    private long lastRealtimeTime;//实时电压时间

    private BluetoothAdapter.LeScanCallback scanCallback;
    /**
     * The 4-byte count of the real history request, held while the 10-point trial runs. The end of
     * the trial sends it.
     */
    private byte[] pendingHistoryBytes;
    /**
     * Static, unlike the other buffers, because the static isHistoryReady reads its length. It is
     * emptied on connect, on disconnect and after each completed history read.
     */
    private static final StringBuilder historyBuffer = new StringBuilder();

    /**
     * Collects the diagnostic step texts that arrive as event 20046 on the main thread.
     * onDiagnosticResult appends them to the write results.
     */
    private final StringBuilder cmdResult = new StringBuilder();

    /**
     * Answers requests from the watch by path. TEST_DATA also pushes the Bluetooth status, and
     * unknown paths are ignored.
     */
    private final MessageClient.OnMessageReceivedListener wearListener = new MessageClient.OnMessageReceivedListener() {
        @Override
        public void onMessageReceived(@NonNull WearMessageEvent event) {
            switch (event.getPath()) {
                case "DEVICE_DATA": {
                    WearSync.sendDeviceAsync();
                    break;
                }
                case "TEST_DATA": {
                    WearSync.sendTestData();
                    WearSync.sendBleStatusAsync();
                    break;
                }
                case "CRANK_DATA": {
                    WearSync.sendCrankAsync();
                    break;
                }
                case "CHARGER_DATA": {
                    WearSync.sendChargerAsync();
                    break;
                }
                case "BLE_STATUS_DATA": {
                    WearSync.sendBleStatusAsync();
                    break;
                }
                case "ALL_DATA": {
                    WearSync.sendAll();
                    break;
                }
            }
        }
    };

    /**
     * Last progress percentage posted as event 20013. A new value is posted only when it differs
     * from this one.
     */
    private int lastProgress;
    /**
     * A pending message 109 is both the 10 s scan timeout and the in-progress marker that
     * startScanBle2 checks.
     */
    private final Handler scanHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //蓝牙扫描超时
                case 109: {
                    // The scan is stopped before the restart is posted because stopScanBle2 clears
                    // every message and callback on this handler. Posting first would delete the
                    // restart. Scanning therefore repeats in 10 s windows until a successful
                    // connect calls stopScanBle2.
                    stopScanBle2();
                    scanHandler.postDelayed(this::restartScan,200);
                    break;
                }
            }
        }

        private void restartScan() {
            startScanBle2();
        }
    };

    /**
     * Sends the command, then arms a 5 s timer whose handler calls this method again. The command
     * is resent every 5 s until the fefee5 reply disposes retryTimer or the connection clears
     * disposables. The field only ever holds the newest timer, which is the pending one.
     */
    private void sendWithRetry(byte[] bytes) {
        BleUtils.sendCommand(bytes);
        retryTimer = Observable.timer(5000, TimeUnit.MILLISECONDS)
                .subscribe(tick -> this.onRealtimeTimeout(bytes, tick));
        disposables.add(retryTimer);
    }

    /**
     * Fallback when no fffffe history header arrives within 5 s of sendHistoryRequest: history is
     * skipped, the sync that 20012 opened is closed with 20014, and crank data is requested instead.
     */
    @android.annotation.SuppressLint("CheckResult")
    private static void onHistoryVoltTimeout(Long tick) {
        LogUtils.j("5000ms定时器,如果没有收到历史电压的回复，则下一个指令 获取启动数据");
        EventBus.getDefault().post(new BMMessage<>(20014));
        BleUtils.sendCommand(BleCommands.REQUEST_CRANK_DATA);
    }

    @android.annotation.SuppressLint("CheckResult")
    private void requestHistoryVoltages(int voltageNum) {
        // The newest stored point for this MAC decides how many points to ask for. Null means
        // nothing has been stored yet.
        HistoricalVoltage hv = HistoryVoltDao.getInstance().getLatestVoltage(currentDevice.mac);
        historyStartTime = System.currentTimeMillis();
        SimpleDateFormat sdfMinute = (SimpleDateFormat) DateFormat.getInstance();
        sdfMinute.applyPattern("yyyy-MM-dd HH:mm");
        String recordDate = sdfMinute.format(historyStartTime);
        // Reads the minute from the formatted "HH:mm" part. For example, "10:14" gives 14, which
        // is even, so one minute is taken off.
        int currentRecordDateM = Integer.parseInt(recordDate.split(":")[1]);
        if (currentRecordDateM % 2 == 0) {
            // 分钟为偶数时退回到前一个奇数分钟
            historyStartTime -= 60000L;
        }
        // Floors to a whole minute. Starting at 10:14:37, the even-minute step gives 10:13:37 and
        // this gives 10:13:00. Starting at 10:15:20, the result is 10:15:00.
        historyStartTime = historyStartTime / 60000L * 60000L;
        byte[] result;
        // With no stored history, the full count reported by the device is requested.
        if (null == hv) {
            result = BleUtils.intToBytes(voltageNum);
        } else {
            // Whole 2-minute steps since the newest stored point. Example: newest 10:01:00, start
            // 10:13:00 gives 720000 / 120000 = 6, so 7 points are requested. A gap as large as the
            // device count or larger is capped at voltageNum.
            int steps = (int) ((historyStartTime - hv.time) / (2 * 60 * 1000));
            LogUtils.j("getHistoryVoltages: " + sdfMinute.format(hv.time) + " 发送点数:" + steps);
            if (steps >= voltageNum) {
                result = BleUtils.intToBytes(voltageNum);
            } else {
                voltageNum = steps + 1;
                result = BleUtils.intToBytes(voltageNum);
            }
        }
        // With one point or fewer there is nothing to fetch, and the sequence moves on to the
        // crank request. A newest point at or after the start gives steps ≤ 0 and ends up here too.
        // Otherwise the 10-point trial runs first and the real request follows from onReceive2.
        if (voltageNum > 1) {
            setHistoryBytes(result);
            // Holds the possibly reduced count, so the progress estimate in onReceive2 matches
            // what was actually asked for.
            historyCount = voltageNum;
            EventBus.getDefault().post(new BMMessage<>(20012));
        } else {
            LogUtils.j("设备上保存的数据个数小于1，不用获取历史数据-------", true);
            BleUtils.sendCommand(BleCommands.REQUEST_CRANK_DATA);
        }
    }

    /**
     * Shared by uploadUserDevice and uploadMacInfo. They start empty and keep the last fix, so a
     * later callback with a null location sends the earlier coordinates again.
     */
    String latitude = "";
    String longitude = "";
    String address = "";

    private void uploadDeviceInfo(String mac, String typePrefix, String appVm) {
        // Moves the location lookup and the post off the calling BLE callback thread onto
        // TaskExecutor.
        TaskExecutor.getInstance().execute(() -> uploadMacWithLocation(mac, typePrefix, appVm));
    }

    /**
     * 上传设备信息到service
     */
    @android.annotation.SuppressLint("CheckResult")
    private void uploadMacWithLocation(String mac, String typePrefix, String appVm) {
        LocationHelper.getInstance().requestLastLocation(location ->
                uploadMacInfo(mac, typePrefix, appVm, location));
    }

    /**
     * Writes one raw byte with writeBytes rather than sendCommand. requestBleVersion schedules it
     * 666 ms after starting, and the reply is handled in onNotify. The timer tick is ignored.
     */
    private static void sendFlagQuery0(Long tick) {
        byte[] bytes = {0x00};
        boolean result = BleUtils.writeBytes(bytes);
        LogUtils.j("发送询问Flag指令数据: " + com.blankj.utilcode.util.ConvertUtils.bytes2HexString(bytes) + " 结果:" + result);
    }

    /**
     * Same single-byte write with value 1, scheduled at 1266 ms. Its timer is kept as upgradeTimer
     * so an earlier reply in onNotify can cancel it.
     */
    private static void sendFlagQuery1(Long tick) {
        byte[] bytes = {0x01};
        boolean result = BleUtils.writeBytes(bytes);
        LogUtils.j("发送询问Flag指令数据: " + com.blankj.utilcode.util.ConvertUtils.bytes2HexString(bytes) + " 结果:" + result);
    }

    @SuppressLint("CheckResult")
    private void scheduleDeviceCheck(String macAddress) {
        disposables.add(Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(tick -> this.checkGenuineThenRequest(macAddress, tick)));
    }

    /**
     * Builds the 7-byte E3 command from bytes 1 to 3 of a 4-byte big-endian count, such as
     * buildHistoryCommand produces. Ten points, {0,0,0,10}, become E3 00 00 00 00 00 0A. The 5 s
     * voltTimer falls back to the crank request if no fffffe header arrives.
     */
    private void sendHistoryRequest(byte[] bytes) {
        BleUtils.sendCommand(new byte[]{(byte) 0xE3, 0x00, 0x00, 0x00, bytes[1], bytes[2], bytes[3]});
        voltTimer = Observable.timer(5000, TimeUnit.MILLISECONDS)
                .subscribe(tick -> onHistoryVoltTimeout(tick));
        disposables.add(voltTimer);
    }

    private void startHistoryTest() {
        // The flag is set before sending so the first fffffe header is routed to the trial buffer.
        // The trial always asks for ten points.
        awaitingTestHistory = true;
        LogUtils.j("发送 测试历史数据10个点 不存数据库 ---------START---------");
        byte[] bytes = buildHistoryCommand();
        sendHistoryRequest(bytes);
    }

    private void setHistoryBytes(byte[] bytes) {
        // The real count is stored before the trial starts because the trial's end in onReceive2
        // sends pendingHistoryBytes.
        pendingHistoryBytes = bytes;
        startHistoryTest();
    }

    public static boolean isHistoryReady() {
        // True only once this connection has received the history count and no real history read
        // is still buffering.
        return historyBuffer.length() == 0 && historyReady;
    }

    private void registerWearListener() {
        // Added in onCreate and removed in onDestroy, so the watch can query data for the whole
        // life of the service.
        Wearable.getMessageClient(this).addListener(wearListener);
    }

    private void sendLogCheck(String mac) {
        // Returns silently when offline. On success, sendLogFiles uploads up to five days of log
        // files for this MAC. Event 20030 triggers this path.
        if (!NetworkUtils.isConnected()) {
            LogUtils.j("sendLog:网络失败");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "checkLogDev");
        params.put("mac", mac);
        params.put("osType", "1");
        params.put("typeCode", "YOUR_TYPE_CODE");
        // The UTC offset in whole hours, truncated toward zero. A +5:30 offset is 19800000 ms,
        // which gives 5, and -3:30 gives -3. The same expression appears in every form request
        // here.
        params.put("localZone", "" + TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000);
        String url = "https://api.vendor.example/v1/deviceInterface?";
        postJsonForm(url, params, result -> this.sendLogFiles(mac, result));
    }

    private void unregisterWearListener() {
        Wearable.getMessageClient(this).removeListener(wearListener);
    }

    @android.annotation.SuppressLint("CheckResult")
    private void queryFirmwareAfterDelay(BluetoothGatt gatt, Long t) {
        queryFirmwareUpgrade(gatt.getDevice().getAddress());
    }

    private void queryFirmwareUpgrade(String macAddress) {
        // Quietly skips the query when offline or when no device is connected.
        if (!NetworkUtils.isConnected() || BleService.currentDevice == null) {
            return;
        }
        // The default type is kept when bleName is empty. "Li Battery Monitor" takes precedence
        // over the new-protocol check.
        String deviceType = "batterymonitor2"; // 蓝牙bm型号
        if (!TextUtils.isEmpty(BleService.currentDevice.bleName)) {
            if (BleService.currentDevice.bleName.equals("Li Battery Monitor"))
                deviceType = "bm2li";
            else if (BleService.currentDevice.bleBluetooth.isNewProtocol)
                deviceType = "bm2ch852";
        }

        Map<String, String> params = new HashMap<>();
        params.put("mac", macAddress);
        // Version data comes from the stored info of the last saved MAC, which onStatus sets to
        // the connected device. vflag is added only when non-empty, and vm is added whenever the
        // info exists.
        BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(BleUtils.getLastMac());
        if (batteryInfo != null) {
            String vFlag = batteryInfo.vFlag;
            if (!TextUtils.isEmpty(vFlag))
                params.put("vflag", vFlag);
            params.put("vm", batteryInfo.version + "");
        }
        params.put("method", "queryFirmUpgrade");
        // Only an English locale sends "en". Every other language sends "cn".
        params.put("lang", getResources().getConfiguration().locale.getLanguage().equals("en") ? "en" : "cn");
        params.put("ptype", deviceType);
        params.put("typeCode", "YOUR_TYPE_CODE");
        params.put("localZone", "" + TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000);
        String url = "https://api.vendor.example/v1/versionInterface?";
        // The request is tagged, so the OkGo cancelTag call on disconnect drops it if it is still
        // in flight.
        postTaggedForm(url, params, BleService::logFirmwareResponse);
    }

    private static void logFirmwareResponse(String result) {
        // Event 20018 is posted only when the response carries a non-empty download URL. Parse
        // failures and a null result object end in the catch and are only printed.
        LogUtils.iTag("queryFirmUpgrade", result);
        try {
            FirmUpResponse firmUpResponse = new Gson().fromJson(result, FirmUpResponse.class);
            if (firmUpResponse.data != null && !TextUtils.isEmpty(firmUpResponse.data.url)) {
                EventBus.getDefault().post(new BMMessage<>(20018, firmUpResponse.data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @android.annotation.SuppressLint("CheckResult")
    private void checkGenuineThenRequest(String macAddress, Long tick) {
        // The E5 02 request is sent with retries before the whitelist check, so a listed MAC still
        // gets it. Only MACs missing from the list go to the server.
        byte[] bytes = new byte[]{(byte) 0xE5, (byte) 0x02};
        sendWithRetry(bytes);

        // The whitelist is kept in preferences as a JSON array of MAC strings, and "[]" is the
        // default when nothing is saved yet.
        String genuineJsonString = SharedPrefs.getInstance().getString("genuine_list", "[]");
        if (!TextUtils.isEmpty(genuineJsonString)) {
            List<String> genuineList = new Gson().fromJson(genuineJsonString, new TypeToken<List<String>>() {
            }.getType());
            if (genuineList.contains(macAddress)) {
                return;
            }
        }
        checkGenuineMac(macAddress);
    }

    @android.annotation.SuppressLint("CheckResult")
    private void onRealtimeTimeout(byte[] bytes, Long tick) {
        // Timeout handler that resends the same bytes, which arms the next 5 s timer.
        r_2.j("5000ms定时器,如果没有收到正版的回复，则再发一次");
        sendWithRetry(bytes);
    }

    @android.annotation.SuppressLint("CheckResult")
    private void checkGenuineMac(String macAddress) {
        Map<String, String> params = new HashMap<>();
        params.put("mac", macAddress);
        params.put("method", "checkMac");
        params.put("typeCode", "YOUR_TYPE_CODE");
        params.put("localZone", "" + TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000);
        String url = "https://api.vendor.example/v1/deviceInterface?";
        postTaggedForm(url, params, x -> this.handleGenuineResponse(macAddress, x));
    }

    /**
     * Runs on the io thread. Code 0 re-reads the whitelist from preferences and appends the MAC.
     * Any other code sends E5 01 to the device and shows a device notification for this MAC.
     */
    private void handleGenuineResponse(String macAddress, String x) {
        r_2.u("checkPiracy", x);
        CheckMacResponse checkMacResponse = new Gson().fromJson(x, CheckMacResponse.class);
        boolean isGenuine = checkMacResponse.code == 0;
        if (isGenuine) {
            r_2.j("onSuccess():正版 保存到白名单中");
            String genuineJsonString = SharedPrefs.getInstance().getString("genuine_list", "[]");
            List<String> genuineList = new Gson().fromJson(genuineJsonString, new TypeToken<List<String>>() {
            }.getType());
            genuineList.add(macAddress);
            SharedPrefs.getInstance().putValue("genuine_list", new Gson().toJson(genuineList));
        } else {
            r_2.j("onSuccess():盗版 ");
            BleUtils.sendCommand(new byte[]{(byte) 0xE5, (byte) 0x01});
            BleUtils.showDeviceNotification(macAddress, BleService.this);
        }
    }

    private void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Results without a device or name are dropped, and only the three listed names pass.
        // Every passing result reaches BeaconMonitor even while connected. A connect starts only
        // when idle and when BleManagerHolder allows connecting.
        if (device == null) return;
        String bleName = device.getName();
        if (bleName == null) return;
        if (!bleName.equals("Battery Monitor") && !bleName.equals("ZX-1689") && !bleName.equals("Li Battery Monitor")) {
            return;
        }
        LogUtils.j("扫描到的蓝牙：" + bleName + " - " + device.getAddress() + " rssi:" + rssi);
        BeaconMonitor.getInstance().onScanResult(device, rssi, scanRecord);
        if (connecting || connected) {
            return;
        }
        if (BleManagerHolder.getInstance().isConnectEnabled()) {
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.mac = device.getAddress();
            deviceBean.rssi = rssi;
            deviceBean.bleName = bleName;
            connectDevice(deviceBean);
        }
    }

    @android.annotation.SuppressLint("CheckResult")
    private void connectDevice(DeviceBean deviceBean) {
        // connecting is set before the leftover-device check. When a previous device is still
        // held, this call only calls its handleConnectTimeout and returns, and scan results stay
        // ignored until onStatus or a Bluetooth-off broadcast clears the flag.
        connecting = true;
        BleManagerHolder.getInstance().setConnectEnabled(true);
        if (null != currentDevice) {
            LogUtils.j("清除上次蓝牙连接信息 return:" + currentDevice.mac);
            currentDevice.bleBluetooth.handleConnectTimeout();
            return;
        }
        LogUtils.j("连接蓝牙:" + deviceBean.mac);
        // currentDevice takes the new connection right after connect starts, so later callbacks
        // can read its MAC, name and bleBluetooth.
        BleConnection conn = new BleConnection(deviceBean.mac);
        conn.connect(BleService.this);
        conn.setCallback(BleService.this);
        currentDevice = deviceBean;
        currentDevice.bleBluetooth = conn;
    }

    @android.annotation.SuppressLint("CheckResult")
    private void connectDevices(DevicesBean devicesBean) {
        connecting = true;
        BleManagerHolder.getInstance().setConnectEnabled(true);
        if (null != currentDevice) {
            // currentDevice上次没有清空，先清空
            LogUtils.j("清除上次蓝牙连接信息 return:" + currentDevice.mac);
            currentDevice.bleBluetooth.handleConnectTimeout();
            return;
        }
        LogUtils.j("连接蓝牙:" + devicesBean.deviceMac);
        BleConnection conn = new BleConnection(devicesBean.deviceMac);
        conn.connect(BleService.this);
        conn.setCallback(BleService.this);
        //保存 currentDevice
        currentDevice = new DeviceBean();
        currentDevice.mac = devicesBean.deviceMac;
        currentDevice.bleBluetooth = conn;
        //保存 device name
        currentDevice.rssi = devicesBean.rssi;
        currentDevice.bleName = devicesBean.bleName;
    }

    @android.annotation.SuppressLint("CheckResult")
    private static void requestMtu() {
        currentDevice.bleBluetooth.setMtu(247);
    }

    private byte[] buildHistoryCommand() {
        byte[] voltageNumBytes = new byte[4];
        for (int index = 0; index < 4; index++) {
            // Encodes 10 as four big-endian bytes by shifting right by 24, 16, 8 and 0 bits, which
            // gives {0,0,0,10}.
            voltageNumBytes[index] = (byte) (10 >>> (24 - index * 8));
        }
        return voltageNumBytes;
    }

    /**
     * The SoC and crank buffers are instance fields and are emptied on both connect and
     * disconnect.
     */
    private final StringBuilder socBuffer = new StringBuilder();
    private final StringBuilder crankBuffer = new StringBuilder();
    /**
     * The realtime chart window, capped at 300 points by buildVoltagePoints. It is also cleared on
     * connect and by event 20029.
     */
    private final ArrayList<BUPoint> mVoltageList = new ArrayList<>(300);

    @android.annotation.SuppressLint("MissingPermission")
    private void startScanBle2() {
        // On Android 12 and later, a missing BLUETOOTH_SCAN permission returns without scanning or
        // logging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {

            // A pending timeout message means a scan window is already open, so repeated
            // onStartCommand calls or broadcasts start no second scan.
            if (scanHandler.hasMessages(109)) {
                LogUtils.j("正在扫描---return");
                return;
            }

            LogUtils.j("----startScanBle()---开始扫描蓝牙-------");
            // The callback is kept in a field because stopLeScan has to receive the same instance
            // to stop this scan.
            scanCallback = BleService.this::onScanResult;

            bluetoothAdapter.startLeScan(scanCallback);
            scanHandler.sendEmptyMessageDelayed(109, 10000);
        } else {
            LogUtils.j("startScanBle() 蓝牙未开启");
        }
    }

    @android.annotation.SuppressLint("MissingPermission")
    private void stopScanBle2() {
        LogUtils.j("----stopScanBle()---停止扫描蓝牙-------");
        // Clears every pending message and runnable, including queued restarts and the 109 marker.
        // Exceptions from stopLeScan, such as those from a null adapter, are only logged.
        scanHandler.removeCallbacksAndMessages(null);
        try {
            bluetoothAdapter.stopLeScan(scanCallback);
        } catch (Exception e) {
            LogUtils.j(e.getMessage());
        }
    }

    /**
     * Kept apart from disposables so that connect and disconnect do not cancel uploads. It is
     * cleared only in onDestroy.
     */
    private final CompositeDisposable requestDisposables = new CompositeDisposable();

    /**
     * The four post helpers differ only in form parameters versus raw body and in the tag. Tagged
     * requests are cancelled by cancelTag on disconnect, and untagged ones keep running. Results
     * arrive on an io thread. Errors are only logged, so an upload chain that fails stops, and its
     * remaining records wait for the next connectivity broadcast.
     */
    private void postJsonForm(String url, Map<String, String> params, Consumer<String> success) {
        Disposable subscribe = OkGo
                .<String>post(url)
                .params(params)
                .headers(ServiceHelper.buildRequestHeaders())
                .converter(new StringConverter())
                .adapt(new ObservableBody<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(success, BleService::logFormPostError);
        requestDisposables.add(subscribe);
    }

    /**
     * Tagged form post, used by the genuine check, the firmware query and the MAC upload.
     */
    private void postTaggedForm(String url, Map<String, String> params, Consumer<String> success) {
        Disposable subscribe = OkGo
                .<String>post(url)
                .tag(this)
                .params(params)
                .headers(ServiceHelper.buildRequestHeaders())
                .converter(new StringConverter())
                .adapt(new ObservableBody<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(success, BleService::logTaggedFormError);
        requestDisposables.add(subscribe);
    }

    /**
     * Untagged body post, used by every batch upload. These uploads survive a disconnect.
     */
    private void postBody(String url, RequestBody requestBody, Consumer<String> stringConsumer) {
        Disposable subscribe = OkGo
                .<String>post(url)
                .upRequestBody(requestBody)
                .headers(ServiceHelper.buildRequestHeaders())
                .converter(new StringConverter())
                .adapt(new ObservableBody<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(stringConsumer, BleService::logBodyPostError);
        requestDisposables.add(subscribe);
    }

    /**
     * Tagged body post, used only by the SoC upload in uploadUserDevice.
     */
    private void postTaggedBody(String url, RequestBody body, Consumer<String> success) {
        Disposable subscribe = OkGo
                .<String>post(url)
                .upRequestBody(body)
                .tag(this)
                .headers(ServiceHelper.buildRequestHeaders())
                .converter(new StringConverter())
                .adapt(new ObservableBody<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(success, BleService::logTaggedBodyError);
        requestDisposables.add(subscribe);
    }

    private VoltTestResultBean parseVoltageTest(String data){
        // Reads fixed hex positions. Digits 2 to 4 hold the voltage in hundredths, 5 the status, 6
        // to 7 the power, 8 to 11 timeB and 12 to 15 timeC. For example, "4e2" at 2 to 4 is 1250,
        // which is 12.50 V.
        VoltTestResultBean voltTestResultBean = new VoltTestResultBean();
        voltTestResultBean.mac = currentDevice.mac;
        float voltage = (Integer.valueOf(data.substring(2,5), 16))/100.0f;//硬件给的电压API 要乘以0.01
        voltTestResultBean.voltage = voltage;
        voltTestResultBean.status = Integer.valueOf(data.substring(5,6), 16);
        voltTestResultBean.batteryPower = Integer.valueOf(data.substring(6,8), 16);
        voltTestResultBean.timeB = Integer.valueOf(data.substring(8,12), 16);
        voltTestResultBean.timeC = Integer.valueOf(data.substring(12,16), 16);
        voltTestResultBean.testTime = System.currentTimeMillis();//测试时间
        voltTestResultBean.buPointList = buildVoltagePoints(voltage);
        // The size already includes the new point and any placeholders, so a save happens when the
        // window reaches 60, 120 and so on, until it resets at 300.
        if (mVoltageList.size() % 60 == 0) {
            VoltageDao.getInstance().saveResult(voltTestResultBean.mac, voltTestResultBean);
        }
        if (latestVoltTest == null) {
            VoltageDao
                    .getInstance()
                    .saveResult(
                            voltTestResultBean.mac,
                            voltTestResultBean);
            // A deep clone is uploaded because uploadVoltTest divides each point time by 1000 in
            // place, and buPointList is the shared mVoltageList itself.
            uploadVoltTest(com.blankj.utilcode.util.CloneUtils.deepClone(voltTestResultBean, VoltTestResultBean.class));
        }
        latestVoltTest = voltTestResultBean;
        WearSync.sendRealAsync(new WearReal(voltTestResultBean.mac,
                -1001,
                voltTestResultBean.batteryPower,
                voltTestResultBean.status,
                voltTestResultBean.voltage,
                voltTestResultBean.testTime));
        WidgetUpdater.updateVoltageWidget(ActionType.CHANGE_DATA, voltTestResultBean);
        return voltTestResultBean;
    }

    private void parseSocVoltages(String data){
        // Decodes 11 values from the first 33 hex digits, three digits each in hundredths of a
        // volt. The first value outside 10 to 15 V replaces the whole list with the defaults and
        // ends the loop. Afterwards the list is stored, event 20045 is posted and
        // requestBleVersion continues the sequence. The stored BatteryInfo for this MAC must
        // exist, which the connect step ensures.
        List<Float> voltages = new ArrayList<>();
        for (int i = 0; i < 33; i += 3) {
            String tempStr = data.substring(i, i + 3);
            int integer = Integer.valueOf(tempStr, 16);
            float voltValue = integer / 100.0f;
            if (voltValue > 15 || voltValue < 10) {
                voltages = BatteryInfo.getDefaultList();
                break;
            }
            voltages.add(voltValue);
        }
        LogUtils.j("电量与电压对应数据", new Gson().toJson(voltages));
        BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(currentDevice.mac);
        batteryInfo.setList(voltages);
        BatteryInfoDao.getInstance().saveBatteryInfo(currentDevice.mac, batteryInfo, false);
        EventBus.getDefault().post(new BMMessage<>(20045));
        requestBleVersion();
    }

    @android.annotation.SuppressLint("CheckResult")
    private static void onBatteryTypeTimeout(Long tick) {
        LogUtils.j("5000ms定时器,如果没有收到电池类型，则直接发送获取历史数据个数");
        BleUtils.sendDefaultCommand();
    }

    /**
     * 实时产生电压数据
     */
    private List<BUPoint> buildVoltagePoints(float voltage) {
        // Time is floored to whole seconds. A full window of 300 is cleared first. An empty window
        // is then padded with parseInt(formatSeconds(now)) - 1 placeholder points of -1 at the
        // same time, so a value of 37 gives 36 placeholders plus the real point. The shared list
        // itself is returned.
        long currentTimeMillis = System.currentTimeMillis();
        currentTimeMillis = currentTimeMillis / 1000 * 1000;
        if (mVoltageList.size() >= 300)
            mVoltageList.clear();
        if (mVoltageList.size() == 0) {
            for (int i = 1; i < Integer.parseInt(DateFormatter.formatSeconds(currentTimeMillis)); i++) {
                mVoltageList.add(new BUPoint(currentTimeMillis, -1f));
            }
        }
        mVoltageList.add(new BUPoint(currentTimeMillis, voltage));
        return mVoltageList;
    }

    @Override
    @android.annotation.SuppressLint("MissingPermission")
    public void onReceive2(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        String hex = null;
        try {
            byte[] value = characteristic.getValue();
            hex = decryptToHex(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A decrypt failure leaves hex null and the packet is dropped.
        if (hex == null)
            return;

        // During diagnostics the step number is chosen by the reply prefix. Step 1 also parses the
        // 8-hex-digit version at positions 6 to 13. Any other prefix posts an empty text.
        if (diagnosing) {
            StringBuilder sb = new StringBuilder();
            if (hex.startsWith("fefee5")) {
                sb.append("Step 1, R:true").append("\t");
                int version = BleUtils.parseHex(hex.substring(6, 14));
                sb.append("BleVer:").append(version).append("\n");
            } else if (hex.startsWith("e7")) {
                sb.append("Step 2, R:true").append("\n");
            } else if (hex.startsWith("e801")) {
                sb.append("Step 3, R:true").append("\n");
            } else if (hex.startsWith("e901")) {
                sb.append("Step 4, R:true").append("\n");
            } else if (hex.startsWith("fffffe")) {
                sb.append("Step 5, R:true").append("\n");
            }
            EventBus.getDefault().post(new BMMessage<>(20046, sb.toString()));
            return;
        }
        if (receivingTestHistory) {
            // Realtime f5 packets ending in 000000 are skipped inside a buffered read so they do
            // not mix into the data.
            if (hex.startsWith("f5") && hex.endsWith("000000")) {
                LogUtils.j("syncTestHistory return, 实时数据:" + hex);
                return;
            }
            historyTestBuffer.append(hex);
            if (historyTestBuffer.toString().contains("fffffe") && historyTestBuffer.toString().contains("fffefe")) {
                receivingTestHistory = false;
                // The payload starts 32 hex digits (16 bytes) past the header marker and ends at
                // the footer marker. Runs of eight zeros are removed, and the result is only
                // logged. The saved real request is then sent.
                String history = historyTestBuffer.substring(historyTestBuffer.toString().indexOf("fffffe") + 32, (historyTestBuffer.toString().indexOf("fffefe"))).replaceAll("00000000", "");
                LogUtils.j("History Test 10 Data-->:" + history);
                LogUtils.j("收到 测试历史数据10个点 END 不存数据库 ---------END---------");
                sendHistoryRequest(pendingHistoryBytes);
            }
            return;
        }
        if (receivingSoc) {
            if (hex.startsWith("f5") && hex.endsWith("000000")) {
                LogUtils.j("isSoCData return, 实时数据:" + hex);
                return;
            }
            LogUtils.j("收到电量与电压参数表2-------" + hex);
            socBuffer.append(hex);
            // Both numbered packet markers must be present, which means both halves of the table
            // have arrived. They are removed before decoding.
            if (socBuffer.toString().contains("e9010001") && socBuffer.toString().contains("e9010002")) {
                receivingSoc = false;
                String s = socBuffer.toString();
                s = s.replace("e9010001", "");
                s = s.replace("e9010002", "");
                socBuffer.setLength(0);
                parseSocVoltages(s);
            }
            return;
        }
        if (receivingCrank) {
            if (hex.startsWith("f5") && hex.endsWith("000000")) {
                LogUtils.j("isCrankData return, 实时数据:" + hex);
                return;
            }
            LogUtils.j("收到启动测试数据2-------" + hex);
            crankBuffer.append(hex);
            // The buffer starts with the f4ff packet, so in practice only the fffefe footer is
            // still awaited.
            if (crankBuffer.toString().contains("f4ff") && crankBuffer.toString().contains("fffefe")) {
                receivingCrank = false;
                String s = crankBuffer.toString();
                crankBuffer.setLength(0);
                BleUtils.handleCrankData(s);
            }
            return;
        }
        if (receivingHistory) {
            if (hex.startsWith("f5") && hex.endsWith("000000")) {
                LogUtils.j("isHistoryVoltage return,实时数据:" + hex);
                return;
            }
            LogUtils.j("收到历史电压数据2-------" + hex);
            historyBuffer.append(hex);
            // Progress is estimated at eight hex digits per requested point. With 100 points the
            // total is 800, so 400 buffered characters give 50%. It is capped at 99 and never
            // reaches 100 here.
            int total = 8 * historyCount;
            int progress = historyBuffer.length() * 100 / total;
            progress = Math.min(progress, 99);
            if (lastProgress != progress) {
                EventBus.getDefault().post(new BMMessage<>(20013, progress));
                lastProgress = progress;
                LogUtils.j("发送解析电压的进度-------" + progress);
            }

            if (historyBuffer.toString().contains("fffffe") && historyBuffer.toString().contains("fffefe")) {
                receivingHistory = false;
                // Same trimming as the trial read. The data is then parsed against
                // historyStartTime for the connected MAC.
                String s = historyBuffer.substring(historyBuffer.toString().indexOf("fffffe") + 32, (historyBuffer.toString().indexOf("fffefe"))).replaceAll("00000000", "");
                historyBuffer.setLength(0);
                BleUtils.parseHistoryData(s, historyStartTime, currentDevice.mac);
            }
            return;
        }
        if (hex.startsWith("f4ff")) {
            LogUtils.j("收到启动测试数据1-------" + hex);
            receivingCrank = true;
            crankBuffer.setLength(0);
            crankBuffer.append(hex);
        } else if (hex.startsWith("fefee5")) {
            if (retryTimer != null && !retryTimer.isDisposed()) {
                retryTimer.dispose();
            }
            int bleVersion = BleUtils.parseHex(hex.substring(6, 14));
            uploadDeviceInfo(gatt.getDevice().getAddress(), gatt.getDevice().getName(), bleVersion + "");
            LogUtils.j("收到蓝牙版本号回复------- " + hex + " 蓝牙版本号：" + bleVersion);
            BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(currentDevice.mac);
            batteryInfo.version = bleVersion;
            BatteryInfoDao.getInstance().saveBatteryInfo(currentDevice.mac, batteryInfo, false);
            if (currentDevice.bleBluetooth.isNewProtocol) {
                new Thread(BleService::requestMtu).start();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                disposables.add(Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(t -> queryFirmwareAfterDelay(gatt, t)));
            }
            // Version 8 and later are asked for the battery type, with a 5 s fallback. Older
            // versions skip the type and go straight to requestBleVersion.
            if (bleVersion >= 8) {
                BleUtils.sendCommand(BleCommands.REQUEST_BATTERY_TYPE);
                //5000ms定时器,如果没有收到电池类型，则直接发送获取历史数据个数
                batteryTypeTimer = Observable.timer(5000, TimeUnit.MILLISECONDS).subscribe(BleService::onBatteryTypeTimeout);
                disposables.add(batteryTypeTimer);
            } else {
                requestBleVersion();
            }
        } else if (hex.startsWith("fefefe")) {
            //收到第一步充电测试回复
            LogUtils.j("收到第一步充电测试回复-------" + hex);
            EventBus.getDefault().post(new BMMessage<>(20003, 301));
        } else if (hex.startsWith("fe")) {
            //收到充电测试第二步数据
            LogUtils.j("收到第二部充电测试回复数据-------" + hex);
            BleUtils.handleChargeData(hex);
        } else if (hex.startsWith("f5")) {
            LogUtils.j("收到实时电压数据： " + hex);
            // Realtime packets closer than 500 ms apart are dropped. For example, packets at 1000
            // ms and 1300 ms keep only the first, and one at 1600 ms is accepted.
            long now = System.currentTimeMillis();
            long diff = now - lastRealtimeTime;
            if (diff < 500) {
                LogUtils.j("华为鸿蒙系统刷新频率 < 500 return");
                return;
            }
            lastRealtimeTime = now;
            VoltTestResultBean voltTestResultBean = parseVoltageTest(hex);
            BleUtils.handleVoltageData(voltTestResultBean);

        } else if (hex.startsWith("fffffe")) {
            LogUtils.j("收到历史电压数据1-------" + hex);
            // The same header starts either the 10-point trial or the real read. Both stop the 5 s
            // history fallback.
            if (awaitingTestHistory) {
                awaitingTestHistory = false;
                receivingTestHistory = true;
                historyTestBuffer.setLength(0);
                historyTestBuffer.append(hex);
                if (voltTimer != null && !voltTimer.isDisposed()) {
                    voltTimer.dispose();
                }
                return;
            }
            receivingHistory = true;
            historyBuffer.setLength(0);
            historyBuffer.append(hex);
            if (voltTimer != null && !voltTimer.isDisposed()) {
                voltTimer.dispose();
            }
        } else if (hex.startsWith("e7")) {
            String substring = hex.substring(2, 8);
            // The stored point count is six hex digits, which allows up to 16777215 points.
            int voltageNum = BleUtils.parseHex(substring);
            LogUtils.j("收到历史电压的个数-------" + voltageNum);
            historyReady = true;
            requestHistoryVoltages(voltageNum);
        } else if (hex.startsWith("e801")) {
            if (batteryTypeTimer != null && !batteryTypeTimer.isDisposed()) {
                batteryTypeTimer.dispose();
            }
            // Type and custom type come from hex digits 4–5 and 6–7. A type of 0 raises the
            // battery-full notice (event 20033 or a notification, depending on
            // ActivityUtils.isActivityExistsInStack(MainActivity.class)) and is then stored as 1.
            // Custom type 0 is also stored as 1, so neither is ever saved as 0.
            int type = Integer.parseInt(hex.substring(4, 6), 16);
            int customType = Integer.parseInt(hex.substring(6, 8), 16);
            LogUtils.j("收到电池类型---" + hex);
            if (type == 0) {
                if (com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                    EventBus.getDefault().post(new BMMessage<>(20033));
                } else
                    BleUtils.notifyBatteryFull(currentDevice.mac);
                type = 1;
            }
            if (customType == 0) {
                customType = 1;
            }
            BatteryInfo tmpBatteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(currentDevice.mac);
            tmpBatteryInfo.type = type;
            tmpBatteryInfo.customType = customType;
            BatteryInfoDao.getInstance().saveBatteryInfo(currentDevice.mac, tmpBatteryInfo, false);
            // Runs after the type is saved.
            BleUtils.sendStopCommand();
        } else if (hex.startsWith("e901")) {
            LogUtils.j("收到电量与电压参数表1-------" + hex);
            // First half of the SoC table. The rest is collected by the receivingSoc branch.
            receivingSoc = true;
            socBuffer.setLength(0);
            socBuffer.append(hex);
        } else {
            LogUtils.j("其他数据-------" + hex);
        }
    }

    private void runDiagnostics(String macAddress) {
        // Runs the blocking diagnostic writes on an io thread. The genuine check follows from
        // onDiagnosticResult instead of running in parallel.
        disposables.add(
                Observable.create(this::runDiagnosticCommands)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(response -> this.onDiagnosticResult(macAddress, response))
        );
    }

    private void onHistoryUploaded(UploadHistory uploadHistory, List<UploadHistory> historyList, String response) {
        // Each upload success handler marks its record as uploaded, removes it from the list and
        // uploads the next head, so a list is sent one record at a time until it is empty.
        uploadHistory.setUploadStatus(true);
        HistoryUploadDao.getInstance().save(uploadHistory);
        historyList.remove(uploadHistory);
        LogUtils.j("BleService 历史数据上传成功，继续上传下一个 剩余条数:" + historyList.size());
        uploadHistoryRecords(historyList);
    }

    private void onCrankUploaded(CrankTestResultBean crankTestResultBean, List<CrankTestResultBean> dataList, String response) {
        // Matches the stored crank record by MAC and test time as a string.
        CrankTestDao.getInstance().updateUploadStatus(crankTestResultBean.mac, "" + crankTestResultBean.testTime, true);
        dataList.remove(crankTestResultBean);
        LogUtils.j("BleService 启动数据上传成功，继续上传下一个 剩余条数:" + dataList.size());
        uploadCrankTests(dataList);
    }


    private void onChargeUploaded(ChargeTestResultBean chargeTestResultBean, List<ChargeTestResultBean> dataList, String response) {
        // Matches the stored charge record by MAC and test time as a string.
        ChargeTestDao.getInstance().updateUploadStatus(chargeTestResultBean.mac, "" + chargeTestResultBean.testTime, true);
        dataList.remove(chargeTestResultBean);
        LogUtils.j("BleService 充电数据上传成功，继续上传下一个 剩余条数:" + dataList.size());
        uploadChargeTests(dataList);
    }

    private static void onVoltUploaded(VoltTestResultBean voltTestResultBean, String response) {
        // Marks by MAC alone, with no test time, for the single upload made during a connection.
        VoltageDao.getInstance().markUploaded(voltTestResultBean.mac, true);
        LogUtils.j("BleService 电池测试数据上传成功");
    }

    private void onVoltBatchUploaded(VoltTestResultBean voltTestResultBean, List<VoltTestResultBean> dataList, String response) {
        // Marks by MAC alone, as onVoltUploaded does, then continues with the next record in the
        // batch.
        VoltageDao.getInstance().markUploaded(voltTestResultBean.mac, true);
        dataList.remove(voltTestResultBean);
        LogUtils.j("BleService 电池测试数据上传成功，继续上传下一个 剩余条数:" + dataList.size());
        uploadVoltTests(dataList);
    }

    private void onTripUploaded(RecordBean recordBean, List<RecordBean> dataList, String response) {
        // Matches the stored trip by MAC and start time as a string.
        TripDao.getInstance().markUploaded(recordBean.mac, recordBean.startTime + "", true);
        dataList.remove(recordBean);
        LogUtils.j("BleService 行程数据上传成功，继续上传下一个 剩余条数:" + dataList.size());
        uploadTrips(dataList);
    }

    private void runDiagnosticCommands(ObservableEmitter<String> emitter) throws Exception {
        // cmdResult is cleared first so replies from an earlier run do not mix in. The writes are
        // spaced 200 ms apart so each reply can arrive and be posted as event 20046 while
        // diagnosing is true. The final 500 ms wait leaves time for the last reply. When not
        // connected, an empty string is emitted and nothing is written.
        cmdResult.setLength(0);
        StringBuilder builder = new StringBuilder();
        if (connected) {
            Thread.sleep(200);
            LogUtils.j("指令诊断开始: startTestCmd()");
            diagnosing = true;
            builder.setLength(0);
            boolean result1 = BleUtils.writeCommand(new byte[]{(byte) 0xE5, 0x02});
            Thread.sleep(200);
            builder.append("Step 1,W:").append(result1).append("\n");

            boolean result2 = BleUtils.writeCommand(new byte[]{(byte) 0xE7, 0x01});
            builder.append("Step 2,W:").append(result2).append("\n");
            Thread.sleep(200);

            boolean result3 = BleUtils.writeCommand(new byte[]{(byte) 0xE8, 0x01});
            builder.append("Step 3,W:").append(result3).append("\n");
            Thread.sleep(200);

            boolean result4 = BleUtils.writeCommand(new byte[]{(byte) 0xE9, 0x01});
            builder.append("Step 4,W:").append(result4).append("\n");
            Thread.sleep(200);

            boolean result5 = BleUtils.writeCommand(new byte[]{(byte) 0xE3, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x1A});
            builder.append("Step 5,W:").append(result5).append("\n");
            Thread.sleep(500);
            diagnosing = false;
        }
        emitter.onNext(builder.toString());
    }

    private void onDiagnosticResult(String macAddress, String response) {
        // Combines the write results with the replies collected so far, logs them and then starts
        // the delayed genuine check.
        String commandOutput = response + cmdResult;
        LogUtils.j("Cmd 结果:\n" + commandOutput);
        scheduleDeviceCheck(macAddress);
    }

    private void syncRealtimeChargeData() {
        // Called on disconnect with a non-null latestVoltTest. A deep clone is uploaded because
        // the upload rewrites point times. The field is then cleared so the next connection's
        // first reading is again treated as the first.
        VoltageDao
                .getInstance()
                .saveResult(
                        latestVoltTest.mac,
                        latestVoltTest);
        uploadVoltTest(com.blankj.utilcode.util.CloneUtils.deepClone(latestVoltTest, VoltTestResultBean.class));
        latestVoltTest = null;
    }

    /**
     * A value of 32 bytes or more is split into 16-byte blocks
     * decrypted one by one, and bytes past the last full block are dropped: 40 bytes gives 2
     * blocks and 8 unused bytes. Up to 31 bytes goes to AesCipher.decrypt in one piece. Returns
     * the hex string that the prefix checks in onReceive2 match.
     */
    private String decryptToHex(byte[] data) {
        int blockCount = data.length / 16;
        if (blockCount > 1) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < blockCount; i++) {
                byte[] block = new byte[16];
                System.arraycopy(data, i * 16, block, 0, 16);
                byte[] decrypted = AesCipher.decrypt(block);
                sb.append(com.blankj.utilcode.util.ConvertUtils.bytes2HexString(decrypted, false));
            }
            return sb.toString();
        } else {
            byte[] decrypted = AesCipher.decrypt(data);
            return com.blankj.utilcode.util.ConvertUtils.bytes2HexString(decrypted, false);
        }
    }

    private void registerReceivers() {
        // One receiver covers three actions. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(bluetoothStateReceiver, filter);
    }

    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            // Broadcasts without an action are ignored.
            if (i.getAction() == null)
                return;
            switch (i.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    // A missing extra gives 0, which matches none of the handled states.
                    int state = i.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON://蓝牙开启
                            WidgetUpdater.updateAllWidgets(ActionType.CHANGE_BLE);
                            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // On Bluetooth on, notification 102 is removed, event 20028 is posted
                            // and a scan window is opened.
                            manager.cancel(102);
                            EventBus.getDefault().post(new BMMessage<>(20028));
                            startScanBle2();
                            break;
                        case BluetoothAdapter.STATE_OFF://蓝牙关闭
                            WidgetUpdater.updateAllWidgets(ActionType.CHANGE_BLE);
                            if (MyApp.getInstance().isAppBackground()) {
                                BleUtils.showAppNotice();
                            }
                            EventBus.getDefault().post(new BMMessage<>(20027));
                            stopScanBle2();
                            // With the adapter off, connecting is reset, so scan results can start
                            // a connect once the adapter is back.
                            connecting = false;
                            BleManagerHolder.getInstance().setConnectEnabled(true);
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            try {
                                // The held connection is timed out while the adapter is turning
                                // off. Any exception is printed so the receiver keeps running.
                                if (currentDevice != null) {
                                    currentDevice.bleBluetooth.handleConnectTimeout();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                }
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    EventBus.getDefault().post(new BMMessage<>(20031));
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // Pending uploads start only when a connection is actually available, not on
                    // every connectivity change.
                    if (NetworkUtils.isConnected()) {
                        uploadPendingData();
                    }
                    break;
            }
        }
    };

    private void uploadPendingData() {
        // Runs the uploads on TaskExecutor.
        TaskExecutor.getInstance().execute(this::uploadAllPending);
    }

    private void uploadAllPending() {
        // Starts five independent chains. Each sends its own list one record at a time, and a
        // failure stops only its own chain.
        uploadVoltTests(VoltageDao.getInstance().getUnuploadedResults());
        uploadCrankTests(CrankTestDao.getInstance().queryNotUploaded());
        uploadChargeTests(ChargeTestDao.getInstance().queryNotUploaded());
        uploadTrips(TripDao.getInstance().getUnuploadedRecords());
        uploadHistoryRecords(HistoryUploadDao.getInstance().queryNotUploaded());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request tries to open a scan. The pending 109 check in startScanBle2 keeps
        // repeated starts from opening a second one.
        startScanBle2();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android 8 and later the service runs in the foreground under notification id 110.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = ServiceHelper.createNotification(this);
            startForeground(110, notification);
        }
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            bluetoothAdapter = manager.getAdapter();
        }
        // Receivers, the wear listener and the EventBus subscription are registered here and
        // released in onDestroy.
        registerReceivers();
        WearSync.sendBleStatusAsync();
        registerWearListener();
        EventBus.getDefault().register(this);
        WidgetUpdater.updateAllWidgets(ActionType.CHANGE_ALL);
    }

    @Override
    public void onDestroy() {
        // Every timer and request is cancelled before the link is reset, so no callback fires into
        // a half-destroyed service.
        OkGo.getInstance().cancelAll();
        disposables.clear();
        requestDisposables.clear();
        BleUtils.clearDisposables();
        connected = false;
        connecting = false;
        WidgetUpdater.updateAllWidgets(ActionType.CHANGE_BLE);
        super.onDestroy();
        unregisterWearListener();
        WearSync.shutdown();
        if (null != currentDevice) {
            currentDevice.bleBluetooth.reset();
        }
        scanHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bluetoothStateReceiver);
        EventBus.getDefault().unregister(this);
        DatabaseManager.getInstance().release();
        TaskExecutor.getInstance().shutdown();
        stopForeground(true);
        LogUtils.j("蓝牙服务销毁了-------");
        // Ends the whole process, not just this service.
        System.exit(0);
    }

    @android.annotation.SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BMMessage bmMessage) {
        switch (bmMessage.type) {
            // 连接蓝牙
            case 20010:
                // Null data only re-enables connecting. With data, a connect starts only when the
                // message's connectDevice flag is set.
                if (null == bmMessage.data) {
                    BleManagerHolder.getInstance().setConnectEnabled(true);
                } else {
                    if (!bmMessage.connectDevice) {
                        break;
                    }
                    DevicesBean devicesBean = (DevicesBean) bmMessage.data;
                    connectDevices(devicesBean);
                }
                break;
            // 重新打开扫描
            case 20032: {
                stopScanBle2();
                // The restart is posted after stopScanBle2 because the stop clears every pending
                // callback on the handler.
                scanHandler.postDelayed(this::startScanBle2, 200);
                break;
            }
            case 20044: {
                DeviceBean deviceBean = (DeviceBean) bmMessage.data;
                connectDevice(deviceBean);
                break;
            }
            case 20046: {
                String str = (String) bmMessage.data;
                cmdResult.append(str);
                break;
            }
            case 20030: {
                String mac = BleUtils.getLastMac();
                // Skipped when no MAC has been saved yet.
                if (TextUtils.isEmpty(mac))
                    return;
                sendLogCheck(mac);
                break;
            }
            case 20029: {
                mVoltageList.clear();
                break;
            }
        }
    }

    @Override
    public void onStatus(int connectionStatus, String macAddress) {
        // Only 100 and -99 are handled. Any other status still reaches the wear and widget updates
        // below.
        switch (connectionStatus) {
            case 100: {
                //连接成功之前的数据清空
                disposables.clear();
                if (null == currentDevice) {
                    LogUtils.j("BleBluetooth.CONNECT_SUCCESS: currentDevice==null");
                    // This early return also skips the wear and widget updates at the end.
                    return;
                } else
                    LogUtils.getConfig().setFilePrefix(macAddress + "_BM2_android");
                //电压图表
                mVoltageList.clear();
                connected = true;
                connecting = false;
                powerAlarm1Sent = false;
                powerAlarm2Sent = false;
                receivingCrank = false;
                receivingHistory = false;
                receivingSoc = false;
                historyReady = false;
                receivingTestHistory = false;
                awaitingTestHistory = false;
                diagnosing = false;
                socBuffer.setLength(0);
                crankBuffer.setLength(0);
                historyBuffer.setLength(0);
                BleUtils.lastStatus = 0;
                BleUtils.tripMode = false;
                LogUtils.j("蓝牙连接成功-------" + macAddress);
                scanHandler.removeCallbacksAndMessages(null);
                stopScanBle2();
                BleUtils.saveLastMac(macAddress);
                // Creates the stored BatteryInfo on first contact, so later DAO reads for this MAC
                // find a record.
                if (!BatteryInfoDao.getInstance().existsByMac(macAddress)) {
                    BatteryInfo batteryInfo = new BatteryInfo();
                    batteryInfo.batteryMac = macAddress;
                    batteryInfo.bleName = currentDevice.bleName;
                    BatteryInfoDao.getInstance().saveBatteryInfo(macAddress, batteryInfo, true);
                }
                EventBus.getDefault().post(new BMMessage<>(20001, connectionStatus));
                // With DiagnosticSwitch enabled, diagnostics run first and then start the genuine
                // check. Otherwise the genuine check is scheduled directly.
                if (DiagnosticSwitch.getInstance().isEnabled()) {
                    runDiagnostics(macAddress);
                } else {
                    scheduleDeviceCheck(macAddress);
                }
                break;
            }
            case -99: {
                disposables.clear();
                // Logs are uploaded on disconnect only when AppUtils.isAppDebug() is false.
                if (!AppUtils.isAppDebug())
                    sendLog(macAddress);
                else
                    LogUtils.j("Debug模式 不上传日志");
                connected = false;
                connecting = false;
                receivingCrank = false;
                receivingHistory = false;
                receivingSoc = false;
                historyReady = false;
                receivingTestHistory = false;
                awaitingTestHistory = false;
                diagnosing = false;
                //连接断开时 清空上次连接设备的信息
                if (null != currentDevice) {
                    currentDevice.bleBluetooth.refreshGattCache();
                    currentDevice.bleBluetooth.setCallback(null);
                    currentDevice.bleBluetooth.setResponseListener(null);
                    // Unhooking the callbacks and clearing currentDevice lets connectDevice start
                    // a fresh link instead of timing out a stale one.
                    currentDevice.bleBluetooth = null;
                    currentDevice = null;
                }
                powerAlarm1Sent = false;
                powerAlarm2Sent = false;
                socBuffer.setLength(0);
                crankBuffer.setLength(0);
                historyBuffer.setLength(0);
                BleUtils.lastStatus = 0;
                BleUtils.tripMode = false;
                LogUtils.j("蓝牙连接断开-------" + macAddress);
                // Drops tagged requests that are still in flight. Untagged uploads continue.
                OkGo.getInstance().cancelTag(this);
                EventBus.getDefault().post(new BMMessage<>(20001, connectionStatus));
                //保存最后的一条数据(实时数据)
                boolean isChargeData = (null != latestVoltTest);
                if (isChargeData) {
                    LogUtils.j("开始保存实时数据---->");
                    syncRealtimeChargeData();
                }
                // Scanning resumes right away after a disconnect.
                startScanBle2();
                break;
            }
        }
        WearSync.sendBleStatusAsync();
        // Widgets are refreshed only for the last saved device. macAddress must not be null here.
        if (macAddress.equalsIgnoreCase(BleUtils.getLastMac())) {
            WidgetUpdater.updateAllWidgets(ActionType.CHANGE_BLE);
        }
    }

    private void sendFtpLog(String deviceMac, String json) {
		// Runs on an io thread. Only code 200 configures the FTP client with the host, user,
		// password and folder from the response, and then uploads today's log file. Any exception
		// is printed.
		try {
            FtpBean ftpBean = new Gson().fromJson(json, FtpBean.class);
            if (ftpBean.getCode() == 200) {
                FtpBean.DataBean data = ftpBean.getData();
                FtpClientManager manager = FtpClientManager.getInstance();
                manager.configure(data.getFtpHost(), data.getFtpName(), data.getFtpPwd(), data.getFtpDir());
                LogUtils.j("---sendFtp开始上传日志文件---mac:" + deviceMac);
                String prefix = deviceMac + "_BM2_android_";
				// 发送当天日志文件到FTP
                Date today = new Date();
                File todayLog = new File(MyApp.logDir, prefix + formatDay(today.getTime()) + "_" + ProcessUtils.getCurrentProcessName() + ".txt");
                manager.connect();
                manager.uploadFile(todayLog);
                manager.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String formatDay(long ms) {
        // Builds the date part of the log file names: a four-digit year, month and day joined by
        // underscores, as the pattern sets it.
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getInstance();
        sdf.applyPattern("yyyy_MM_dd");
        return sdf.format(new Date(ms));
    }

    public void sendLog(String mac) {
        // Called on disconnect unless the app is a debug build. The server reply decides whether
        // sendFtpLog uploads anything.
        if (!NetworkUtils.isConnected()) {
            LogUtils.j("sendFtp:网络失败");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "checkLogDev");
        params.put("mac", mac);
        params.put("osType", "1");
        params.put("typeCode", "YOUR_TYPE_CODE");
        params.put("localZone", "" + TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000);
        String url = "https://api.vendor.example/v1/deviceInterface?";
        postJsonForm(url, params, x -> this.sendFtpLog(mac, x));
    }

    private void sendLogFiles(String deviceMac, String json) {
        // Covers today and the four days before it and keeps only the files that exist. An empty
        // MAC switches to the "util_" prefix. When no file is found, no FTP connection is opened.
        try {
            FtpBean ftpBean = new Gson().fromJson(json, FtpBean.class);
            if (ftpBean.getCode() == 200) {
                FtpBean.DataBean data = ftpBean.getData();
                FtpClientManager manager = FtpClientManager.getInstance();
                manager.configure(data.getFtpHost(), data.getFtpName(), data.getFtpPwd(), data.getFtpDir());
                LogUtils.j("---sendLog开始上传日志文件---mac:" + deviceMac);
                String prefix = deviceMac + "_BM2_android_";
                if (TextUtils.isEmpty(deviceMac)) {
                    prefix = "util" + "_";
                }
				// 发送最近5天日志文件到FTP
                List<File> files = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                for (int i = 0; i < 5; i++) {
                    File file = new File(MyApp.logDir, prefix + formatDay(calendar.getTime().getTime()) + "_" + ProcessUtils.getCurrentProcessName() + ".txt");
                    if (file.exists()) {
                        files.add(file);
                    }
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                }
                if (files.size() == 0){
                    return;
                }
                manager.connect();
                manager.uploadFiles(files);
                manager.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the 10-point trial read. Its content is only logged and is not stored.
     */
    private final StringBuilder historyTestBuffer = new StringBuilder();

    @Override
    @android.annotation.SuppressLint("MissingPermission")
    public void onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Packets from any MAC other than the last saved one are ignored. Flag data is parsed only
        // while upgrading is true, so only the first reply after requestBleVersion counts.
        byte[] data = characteristic.getValue();
        String deviceMac = gatt.getDevice().getAddress();
        if (!BleUtils.getLastMac().equalsIgnoreCase(deviceMac)) {
            return;
        }
        LogUtils.j("收到蓝牙升级数据-------" + BleUtils.toHexString(data));
        if (data != null && upgrading) {
            if (null != upgradeTimer && !upgradeTimer.isDisposed()) {
                upgradeTimer.dispose();
            }
            ImgHdr mImgHdr = new ImgHdr();
            mImgHdr.ver = ByteConverter.combineBytes(data[1], data[0]);
            // The image type is 'B' when the lowest bit of the 16-bit version is 1, and 'A'
            // otherwise.
            mImgHdr.imgType = (mImgHdr.ver & 0x1) == 1 ? 'B' : 'A';
            mImgHdr.len = ByteConverter.combineBytes(data[3], data[2]);
            Character imgType = mImgHdr.imgType;
            BatteryInfo tmpBatteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(currentDevice.mac);
            tmpBatteryInfo.vFlag = "" + imgType;
            // vFlag is saved before queryFirmwareUpgrade runs, so the query sends the new flag.
            // The default command and the SoC upload then continue the sequence.
            BatteryInfoDao.getInstance().saveBatteryInfo(currentDevice.mac, tmpBatteryInfo, false);
            upgrading = false;
            LogUtils.j("收到蓝牙flag-------" + imgType);
            BleUtils.sendDefaultCommand();
            queryFirmwareUpgrade(gatt.getDevice().getAddress());
            fetchLocationAndUpload();
        }
    }

    /**
     * The four error handlers only log. No request is retried here.
     */
    private static void logFormPostError(Throwable throwable) {
        LogUtils.j("BleService sendPostNet onError:" + throwable.getMessage());
    }

    private static void logBodyPostError(Throwable throwable) {
        LogUtils.j("BleService sendPostNet onError:" + throwable.getMessage());
    }

    private static void logTaggedFormError(Throwable throwable) {
        LogUtils.j("BleService sendPostNetTag onError:" + throwable.getMessage());
    }

    private static void logTaggedBodyError(Throwable throwable) {
        LogUtils.j("BleService sendPostNetTag onError:" + throwable.getMessage());
    }

    private static void logMacUploadResult(String s) {
        LogUtils.iTag("uploadMacInfo", s);
    }

    public void fetchLocationAndUpload() {
        // Needs both a connected device and its stored info. Otherwise nothing is sent.
        if (null == currentDevice)
            return;
        BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(currentDevice.mac);
        if (null == batteryInfo)
            return;

        try {
            // The upload runs inside the location callback. Exceptions from starting the lookup
            // are printed.
            LocationHelper.getInstance().requestLastLocation(location -> uploadUserDevice(batteryInfo, location));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadUserDevice(BatteryInfo batteryInfo, Location location) {
        if (location != null) {
            latitude = location.getLatitude() + "";
            longitude = location.getLongitude() + "";
        }
        String url = "https://data.vendor.example/api/v2/userDevice/upload";
        try {
            // Colons are removed from the MAC, the name falls back to the MAC, and an unset vFlag
            // is sent as an empty string.
            SoCBody socBody = new SoCBody(
                    batteryInfo.batteryMac.replaceAll(":", ""),
                    TextUtils.isEmpty(batteryInfo.batteryName) ? batteryInfo.batteryMac : batteryInfo.batteryName,
                    batteryInfo.type,
                    batteryInfo.customType,
                    batteryInfo.getSocVoltages(),
                    TextUtils.isEmpty(batteryInfo.vFlag) ? "" : batteryInfo.vFlag,
                    batteryInfo.version,
                    Build.BRAND + " " + Build.MODEL,
                    Build.VERSION.RELEASE,
                    AppUtils.getAppVersionName(),
                    longitude,
                    latitude,
                    address,
                    batteryInfo.bleName);
            // The body is encrypted with the RSA public key from resources and wrapped in BaseBody
            // as JSON. The tagged post is dropped on disconnect.
            String rsa = RsaEncryptor.encryptRsa(socBody.toString(), getString(R.string.rsa_public_key));
            BaseBody baseBody = new BaseBody(rsa);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), baseBody.toString());
            postTaggedBody(url, requestBody, BleService::logSocUploadSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logSocUploadSuccess(String t) {
        LogUtils.j("BleService 上传SoC成功");
    }

    /**
     * The appVm argument, the BLE version from the fefee5 reply, is sent as firmwareVersion. The
     * appVm parameter itself comes from AppUtils.getAppVersionCode().
     */
    private void uploadMacInfo(String macAddress, String typePrefix, String appVm, Location location) {
        try {
            if (location != null) {
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
            }
            Map<String, String> params = new HashMap<>();
            params.put("method", "uploadMacInfo");
            params.put("mac", macAddress);
            params.put("typePrefix", typePrefix);
            params.put("osType", "1");
            params.put("appVm", AppUtils.getAppVersionCode() + "");
            params.put("osVersion", Build.VERSION.RELEASE + "");
            params.put("appVersion", AppUtils.getAppVersionName());
            params.put("firmwareVersion", appVm);
            params.put("typeCode", "YOUR_TYPE_CODE");
            params.put("phoneModel", Build.BRAND + " " + Build.MODEL);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("address", address);
            params.put("localZone", "" + TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000);
            String url = "https://api.vendor.example/v1/deviceInterface?";
            postTaggedForm(url, params, BleService::logMacUploadResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadTrips(List<RecordBean> dataList) {
        // Sends only the head of the list. The success handler removes it and calls this method
        // again, so an empty or null list ends the chain.
        if (dataList == null || dataList.size() == 0) return;
        RecordBean recordBean = dataList.get(0);
        // The value sent here is startTime converted to seconds, and stallTime is converted the
        // same way.
        long durationTimeS = recordBean.startTime / 1000;
        String mac = recordBean.mac.replaceAll(":", "");
        TripBody tripBody = new TripBody(mac, durationTimeS, recordBean.stallTime / 1000);
        String rsa = RsaEncryptor.encryptRsa(tripBody.toString(), getString(R.string.rsa_public_key));
        BaseBody baseBody = new BaseBody(rsa);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), baseBody.toString());
        String url = "https://data.vendor.example/api/v2/trip/upload";
        postBody(url, requestBody, o -> this.onTripUploaded(recordBean, dataList, o));
    }

    public void uploadHistoryRecords(List<UploadHistory> historyList) {
        if (historyList == null || historyList.size() == 0) return;
        UploadHistory uploadHistory = historyList.get(0);
        // Point times are converted to seconds in place on the stored objects before serializing.
        List<HistoricalVoltage> historicalVoltageList = uploadHistory.getList();
        boolean isLowV = false;
        String bleName = BatteryInfoDao.getInstance().getBleName(uploadHistory.getMac());
        boolean isLi = !TextUtils.isEmpty(bleName) && bleName.equals("Li Battery Monitor");
        boolean isLowerPower = false;
        if (historicalVoltageList != null && historicalVoltageList.size() > 0) {
            for (HistoricalVoltage historicalVoltage : historicalVoltageList) {
                historicalVoltage.time = (historicalVoltage.time / 1000);
                // Stops checking after the first low point. The threshold is 12.8 V for "Li
                // Battery Monitor" and 12.0 V otherwise. For example, a non-Li list of 12.3 and
                // 11.9 is low, so the flag sent is 0. It is 1 only when no point falls below the
                // threshold.
                if (!isLowerPower) {
                    if (isLi) {
                        isLowerPower = historicalVoltage.voltage < 12.8f;
                    } else {
                        isLowerPower = historicalVoltage.voltage < 12.0f;
                    }
                }
            }
        }
        isLowV = !isLowerPower;
        // Only fields marked with @Expose are serialized for the chart.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String hvJson = gson.toJson(historicalVoltageList);
        String mac = uploadHistory.getMac().replaceAll(":", "");
        HistoryBody historyBody = new HistoryBody(mac, uploadHistory.getRecordDateCN(), isLowV ? 1 : 0);
        String rsa = RsaEncryptor.encryptRsa(historyBody.toString(), getString(R.string.rsa_public_key));
        ChartBody chartBody = new ChartBody(rsa, hvJson);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), chartBody.toString());
        String url = "https://data.vendor.example/api/v2/history/upload";
        postBody(url, requestBody, o -> this.onHistoryUploaded(uploadHistory, historyList, o));
    }

    public void uploadVoltTest(VoltTestResultBean testResultBean) {
        // Divides each point time by 1000 in place. The callers here pass deep clones so the
        // shared chart keeps milliseconds. A null list is serialized as "null".
        List<BUPoint> list = testResultBean.buPointList;
        if (list != null && list.size() > 0) {
            for (BUPoint buPoint : list) {
                buPoint.t = (buPoint.t / 1000);
            }
        }
        String chartJson = new Gson().toJson(list);
        try {
            String mac = testResultBean.mac.replaceAll(":", "");
            TestBody testBody = new TestBody(mac,
                    testResultBean.voltage,
                    testResultBean.batteryPower,
                    testResultBean.testTime / 1000,
                    testResultBean.status);
            String rsa = RsaEncryptor.encryptRsa(testBody.toString(), getString(R.string.rsa_public_key));
            ChartBody chartBody = new ChartBody(rsa, chartJson);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), chartBody.toString());
            String url = "https://data.vendor.example/api/v2/batteryTest/upload";
            postBody(url, requestBody, o -> onVoltUploaded(testResultBean, o));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadVoltTests(List<VoltTestResultBean> dataList) {
        // Batch form of the realtime upload. It converts the stored record's point times in place
        // and continues with the next record on success.
        if (dataList == null || dataList.size() == 0) return;
        VoltTestResultBean testResultBean = dataList.get(0);
        List<BUPoint> list = testResultBean.buPointList;
        if (list != null && list.size() > 0) {
            for (BUPoint buPoint : list) {
                buPoint.t = (buPoint.t / 1000);
            }
        }
        String chartJson = new Gson().toJson(list);
        try {
            String mac = testResultBean.mac.replaceAll(":", "");
            TestBody testBody = new TestBody(mac,
                    testResultBean.voltage,
                    testResultBean.batteryPower,
                    testResultBean.testTime / 1000,
                    testResultBean.status);
            String rsa = RsaEncryptor.encryptRsa(testBody.toString(), getString(R.string.rsa_public_key));
            ChartBody chartBody = new ChartBody(rsa, chartJson);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), chartBody.toString());
            String url = "https://data.vendor.example/api/v2/batteryTest/upload";
            postBody(url, requestBody, o -> this.onVoltBatchUploaded(testResultBean, dataList, o));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadChargeTests(List<ChargeTestResultBean> dataList) {
        // Charge tests carry no chart, so only the encrypted fields are wrapped in BaseBody.
        if (dataList == null || dataList.size() == 0) return;
        ChargeTestResultBean chargeTestResultBean = dataList.get(0);
        String mac = chargeTestResultBean.mac.replaceAll(":", "");
        ChargeBody chargeBody = new ChargeBody(mac, chargeTestResultBean.idleVolt, chargeTestResultBean.highVolt, chargeTestResultBean.testTime / 1000, chargeTestResultBean.status);
        String rsa = RsaEncryptor.encryptRsa(chargeBody.toString(), getString(R.string.rsa_public_key));
        BaseBody baseBody = new BaseBody(rsa);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), baseBody.toString());
        String url = "https://data.vendor.example/api/v2/chargingTest/upload";
        postBody(url, requestBody, o -> this.onChargeUploaded(chargeTestResultBean, dataList, o));
    }

    public void uploadCrankTests(List<CrankTestResultBean> dataList) {
        // Crank uploads send the record's voltageList as the chart next to the encrypted fields.
        if (dataList == null || dataList.size() == 0) return;
        CrankTestResultBean crankTestResultBean = dataList.get(0);
        String chartJson = new Gson().toJson(crankTestResultBean.voltageList);
        String mac = crankTestResultBean.mac.replaceAll(":", "");
        CrankBody crankBody = new CrankBody(mac, crankTestResultBean.voltage, crankTestResultBean.testTime / 1000, crankTestResultBean.status);
        String rsa = RsaEncryptor.encryptRsa(crankBody.toString(), getString(R.string.rsa_public_key));
        ChartBody chartBody = new ChartBody(rsa, chartJson);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), chartBody.toString());
        String url = "https://data.vendor.example/api/v2/crankingTest/upload";
        postBody(url, requestBody, o -> this.onCrankUploaded(crankTestResultBean, dataList, o));
    }

    public void requestBleVersion() {
        // New-protocol devices skip the flag exchange and go straight to the SoC upload and the
        // default command.
        if (currentDevice.bleBluetooth.isNewProtocol) {
            fetchLocationAndUpload();
            BleUtils.sendDefaultCommand();
            return;
        }
        upgrading = true;
        disposables.add(Observable.timer(666, TimeUnit.MILLISECONDS).subscribe(BleService::sendFlagQuery0));
        // The second query fires at 666 * 2 - 66 = 1266 ms, 600 ms after the first one at 666 ms.
        upgradeTimer = Observable.timer(666 * 2 - 66, TimeUnit.MILLISECONDS).subscribe(BleService::sendFlagQuery1);
        disposables.add(upgradeTimer);
    }

}
