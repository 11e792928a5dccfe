/*
 * Links the current BLE device to the rest of the app. It writes command bytes to the device and
 * parses the hex reply strings for charge tests, cranking tests and stored voltage history.
 * Results are saved through the DAOs, posted on EventBus, pushed to widgets and the wearable sync,
 * and uploaded as RSA-encrypted bodies over HTTP. Static fields carry state between calls: voltage
 * readings set lastStatus, tripMode, timeB and timeC, which history and crank parsing read later.
 * Notifications are throttled by timestamps kept in SharedPrefs, and list uploads run one item at
 * a time, each success starting the next.
 */
package app.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.app.MyApp;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.bean.DeviceBean;
import com.dc.battery.monitor2.bean.HistoricalVoltage;
import com.dc.battery.monitor2.bean.RecordBean;
import com.dc.battery.monitor2.bean.StringConverter;
import com.dc.battery.monitor2.bean.UploadHistory;
import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.bean.body.BaseBody;
import com.dc.battery.monitor2.bean.body.ChargeBody;
import com.dc.battery.monitor2.bean.body.ChartBody;
import com.dc.battery.monitor2.bean.body.CrankBody;
import com.dc.battery.monitor2.bean.body.HistoryBody;
import com.dc.battery.monitor2.bean.body.TripBody;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.ChargeTestDao;
import com.dc.battery.monitor2.database.CrankTestDao;
import com.dc.battery.monitor2.database.HistoryUploadDao;
import com.dc.battery.monitor2.database.HistoryVoltDao;
import com.dc.battery.monitor2.database.TripDao;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import command.BleCommands;
import widget.ActionType;
import widget.WidgetUpdater;
import app.wear.sync.WearSync;

public class BleUtils {

    /**
     * Status of the previous voltage reading, starting at 0. handleVoltageData compares it with
     * the new status to detect a move away from status 4.
     */
    public static int lastStatus;
    /**
     * Set when a reading leaves status 4. The next parseHistoryData consumes and clears it,
     * closing an open trip instead of sending the ignition command.
     */
    public static boolean tripMode;

    /**
     * Copied from the latest voltage reading. handleCrankData uses them to back-date the crank
     * test time when both are at most 120.
     */
    private static int timeB, timeC;
    /**
     * The pending 100 ms ignition-command timer, so that a new history parse can cancel one that
     * has not fired yet.
     */
    private static Disposable timerDisposable;


    /**
     * Uses notification id 102, so repeated calls replace the same notification instead of
     * stacking.
     */
    public static void showAppNotice() {
        Context app = MyApp.getInstance();
        String title = app.getString(R.string.app_name);
        String content = app.getString(R.string.log_out);
        showNotification(title, content, 102);
    }

    /**
     * A BLE write may block, so a call from the main thread is moved to a new thread. Any other
     * thread writes directly. The write result is discarded either way.
     */
    private static void  sendCommandInBackground(byte[] data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // 如果在主线程中，创建新线程执行
            new Thread(new Runnable() {
                @Override
                public void run() {
                    writeCommand(data);
                }
            }).start();
        } else {
            // 如果不在主线程中，直接执行
            writeCommand(data);
        }
    }
    /**
     * Returns false without writing when there is no current device, no data or no bluetooth
     * handle. Otherwise it returns the handle's own write result and logs the bytes as hex.
     */
    public static boolean writeCommand(byte[] data) {
        DeviceBean device = BleService.currentDevice;
        if (device == null || data == null || device.bleBluetooth == null) {
            return false;
        }
        boolean isSuccess = device.bleBluetooth.writeCommand(data);
        LogUtils.j("sendCommand 加密前:" + toHexString(data) + " 发送结果:" + isSuccess);
        return isSuccess;
    }

    /**
     * Fire-and-forget: the caller gets no success flag. Use writeCommand directly when the result
     * matters.
     */
    public static void sendCommand(byte[] bytes) {
        sendCommandInBackground(bytes);
    }

    /**
     * Shows the daily battery notification only when the setting is on, the status is not 4, and
     * more time than the chosen interval has passed since the last one.
     */
    private static void checkDailyNotify(VoltTestResultBean data, long nowTime) {
        SharedPrefs sp = SharedPrefs.getInstance();
        boolean dailyNotifyOn = sp.getBoolean("daily_notify_on", true);
        long lastDailyNotifyTime = sp.getLong("daily_notify_time", 0);
        Resources res = MyApp.getInstance().getResources();
        String[] timeIntervals = res.getStringArray(R.array.notify_duration);
        int index = sp.getInt("daily_notify_frequency", 3);
        // The frequency setting indexes the notify_duration array, default index 3. The entry is
        // read as hours, so an entry of 0.5 gives 1,800,000 ms below.
        float time = Float.parseFloat(timeIntervals[index]);
        long interval = (long) (time * 60 * 60 * 1000);
        // status 4: no valid reading, no notification
        if (dailyNotifyOn && (nowTime - lastDailyNotifyTime > interval) &&
                data.status != 4) {
            sendDailyNotify(data.mac, data.batteryPower, data.status, nowTime);
        }
    }

    /**
     * Only states 1, 2 and 3 produce a message. Any other state returns early without touching the
     * stored timestamp, so the throttle window is not restarted.
     */
    public static void sendDailyNotify(String mac, int batteryPower, int voltageState, long nowTime) {
        Context context = MyApp.getInstance();
        String[] strings = context.getResources().getStringArray(R.array.voltage_warning_state);
        BatteryInfoDao dao = BatteryInfoDao.getInstance();
        String name = dao.getBatteryName(mac);
        String content = "";
        // States 2 and 3 share the plain percentage text. State 1 adds the first entry of
        // voltage_warning_state as a warning label.
        if (voltageState == 2 || voltageState == 3) {
            content = context.getString(R.string.notify_percent, name, batteryPower + "%");
        } else if (voltageState == 1) {
            content = context.getString(R.string.notify_warning, name, batteryPower + "%", strings[0]);
        } else {
            LogUtils.j("sendDailyNotify return , voltageState:" + voltageState);
            return;
        }
        // The timestamp is written only once a message is certain, which restarts the interval
        // checked in checkDailyNotify.
        SharedPrefs.getInstance().putValue("daily_notify_time", nowTime);
        String title = context.getString(R.string.battery_monitor_title);
        showNotification(title, content, 1);
    }

    public static void sendDefaultCommand() {
        sendCommand(BleCommands.DEFAULT_COMMAND);
    }

    /**
     * Each caller passes a fixed id: 1 daily, 2 abnormal crank, 3 power alarm, 4 device found, 5
     * full charge, 102 app notice. A new notification with the same id replaces the old one.
     * Tapping it opens the main pending intent and dismisses it.
     */
    public static void showNotification(String title, String content, int id) {
        Context context = MyApp.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(content);
        builder.setContentTitle(title)
                .setContentIntent(ServiceHelper.createMainPendingIntent(context))
                .setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setTicker(title)
                .setShowWhen(true)
                .setStyle(bigTextStyle)
                .setAutoCancel(true)
                .setContentText(content);
        // From Android O a notification must name a channel. Creating a channel with an existing
        // id again is allowed, so doing it on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = AppUtils.getAppPackageName() + ".notify";
            NotificationChannel mChannel = new NotificationChannel(channelId,
                    context.getString(R.string.battery_monitor_notify), NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
            builder.setChannelId(channelId);
        }
        builder.setColor(context.getResources().getColor(R.color.background_color));
        if (manager != null) {
            // A null NotificationManager skips both channel creation and posting, so nothing is
            // shown.
            manager.notify(id, builder.build());
        }
    }

    /**
     * Colons are stripped from the MAC before it is inserted into the message. The notification
     * uses id 4.
     */
    public static void showDeviceNotification(String mac, Context context) {
        showNotification(context.getString(R.string.battery_monitor_notify),
                context.getString(R.string.scan_notify_msg, mac.replaceAll(":","")), 4);
    }

    /**
     * Holds every pending upload subscription so clearDisposables can cancel them together.
     */
    private static CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Posts the body with the shared request headers and converts the response to a String. The
     * call and the consumer both run on the io scheduler, never on the main thread.
     */
    private static void postJson(String url, RequestBody params, Consumer<String> consumer) {
        // clearDisposables leaves this null, so the next upload recreates the container.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        Observable<String> observable = OkGo.<String>post(url).upRequestBody(params)
                .headers(ServiceHelper.buildRequestHeaders())
                .converter(new StringConverter())
                .adapt(new ObservableBody<String>());
        // Errors are only logged and the success consumer is not called. The record therefore
        // keeps its not-uploaded state in the DAO.
        disposables.add(observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
         .subscribe(consumer, error -> logPostError(error)));
    }

    /**
     * The same text and id 3 serve both alarm levels in handleVoltageData, so a second-level alarm
     * replaces a first-level one.
     */
    public static void notifyPowerAlarm(String mac, int power) {
        Context context = MyApp.getInstance();
        BatteryInfoDao dao = BatteryInfoDao.getInstance();
        String name = dao.getBatteryName(mac);
        String title = context.getString(R.string.power_alarm);
        String content = context.getString(R.string.notify_electricity, name, power + "%");
        showNotification(title, content, 3);
    }

    /**
     * The battery's stored name is used in the text. Id 5 keeps a single full-charge notice.
     */
    public static void notifyBatteryFull(String mac) {
        Context context = MyApp.getInstance();
        BatteryInfoDao dao = BatteryInfoDao.getInstance();
        String name = dao.getBatteryName(mac);
        String content = context.getString(R.string.full_charge_prompt, name);
        String title = context.getString(R.string.battery_monitor_notify);
        showNotification(title, content, 5);
    }

    /**
     * Sends through the OTA ask path instead of writeCommand. With no current device the exception
     * is caught and printed, and false is returned.
     */
    public static boolean writeBytes(byte[] data) {
        try {
            return BleService.currentDevice.bleBluetooth.sendOtaAskCommand(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Widgets are refreshed at once so they show the newly selected battery.
     */
    public static void saveLastMac(String mac) {
        SharedPrefs.getInstance().putValue("last_mac_address", mac);

        WidgetUpdater.updateAllWidgets(ActionType.CHANGE_ALL);

    }

    /**
     * Returns an empty string when no MAC has been saved yet.
     */
    public static String getLastMac() {
        return SharedPrefs.getInstance().getString("last_mac_address", "");
    }

    /**
     * Any exception, including the one thrown when there is no current device, is caught and
     * printed, so the call quietly does nothing.
     */
    public static void setNotifyEnabled(boolean enabled) {
        try {
            BleService.currentDevice.bleBluetooth.setNotify(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a three-byte header followed by the threshold value in hex bytes. The third header
     * byte is 10 minus command for 0 to 10. Any other command leaves it 0x00, the same as command
     * 10.
     */
    public static void sendVoltageThreshold(int command, float value){
        byte[] tmpBytes = new byte[]{(byte) 0xe9, 0x02, 0x00};
        switch (command) {
            case 0: {
                tmpBytes[2] = 0x0a;
                break;
            }
            case 1: {
                tmpBytes[2] = 0x09;
                break;
            }
            case 2: {
                tmpBytes[2] = 0x08;
                break;
            }
            case 3: {
                tmpBytes[2] = 0x07;
                break;
            }
            case 4: {
                tmpBytes[2] = 0x06;
                break;
            }
            case 5: {
                tmpBytes[2] = 0x05;
                break;
            }
            case 6: {
                tmpBytes[2] = 0x04;
                break;
            }
            case 7: {
                tmpBytes[2] = 0x03;
                break;
            }
            case 8: {
                tmpBytes[2] = 0x02;
                break;
            }
            case 9: {
                tmpBytes[2] = 0x01;
                break;
            }
            case 10: {
                tmpBytes[2] = 0x00;
                break;
            }
        }
        // The volts are rounded to hundredths. Example: 12.5 gives 1250.
        int intV = Math.round(value * 100);
        // The hundredths value is turned into a hex string and then into bytes. The number of
        // bytes appended after the header therefore depends on how many hex digits the value has.
        byte[] hexBytes = ConvertUtils.hexString2Bytes(ConvertUtils.int2HexString(intV));
        byte[] dest = Arrays.copyOf(tmpBytes, 3 + hexBytes.length);
        System.arraycopy(hexBytes, 0, dest, 3, hexBytes.length);
        sendCommand(dest);
    }

    /**
     * MAC colons are removed and the test time is converted from milliseconds to seconds before
     * the body is encrypted.
     */
    private static void uploadChargeTest(ChargeTestResultBean data) {
        String mac = data.mac.replaceAll(":", "");
        ChargeBody chargeBody = new ChargeBody(mac, data.idleVolt, data.highVolt,
                data.testTime / 1000, data.status);
        // The plain body is encrypted with the key from the des_key string resource. Only the
        // ciphertext, wrapped in BaseBody, is sent.
        String encryptFigure = RsaEncryptor.encryptRsa(chargeBody.toString(),
                MyApp.getInstance().getString(R.string.des_key));
        BaseBody bodyEntity = new BaseBody(encryptFigure);
        RequestBody body = RequestBody.create(MediaType.
                parse("application/json; charset=utf-8"), bodyEntity.toString());
        // On success the test is marked uploaded in the DAO, keyed by MAC and millisecond test
        // time.
        postJson("https://bm2.quicklynks.com/api/v2/chargingTest/upload", body,
                result -> onChargeUploaded(data, result));
    }

    /**
     * The per-sample voltages go as plain JSON next to the encrypted summary in ChartBody. Only
     * the MAC, voltage, time and status are encrypted.
     */
    private static void uploadCrankTest(CrankTestResultBean data) {
        String voltageDetail = new Gson().toJson(data.voltageList);
        String mac = data.mac.replaceAll(":", "");
        CrankBody crankBody = new CrankBody(mac, data.voltage,
                data.testTime / 1000, data.status);
        String encryptFigure = RsaEncryptor.encryptRsa(crankBody.toString(),
                MyApp.getInstance().getString(R.string.des_key));
        RequestBody body = RequestBody.create(MediaType.
                parse("application/json; charset=utf-8"),
                new ChartBody(encryptFigure, voltageDetail).toString());
        postJson("https://bm2.quicklynks.com/api/v2/crankingTest/upload", body,
                result -> onCrankUploaded(data, result));
    }

    /**
     * Uploads only the first entry of the list. On success, onHistoryUploaded removes it and calls
     * this again, so entries go up one by one until the list is empty. A failed post ends the
     * chain.
     */
    public static void uploadHistory(List<UploadHistory> list, String name) {
        if (list == null || list.size() == 0) {
            return;
        }
        UploadHistory uploadHistory = list.get(0);
        List<HistoricalVoltage> dataList = uploadHistory.getList();
        // One specific device name switches the availability threshold from 12.0 V to 12.8 V.
        boolean isLi = !TextUtils.isEmpty(name) && name.equals("Li Battery Monitor");
        boolean isAvailable = true;
        if (dataList != null && dataList.size() > 0) {
            for (HistoricalVoltage data : dataList) {
                // Times are converted to seconds in place, so the list items hold seconds once
                // this call returns. The flag stays 1 only if every reading is at or above the
                // threshold: readings 12.5 and 12.1 give 1 normally and 0 for the named device.
                data.time = data.time / 1000;
                if (isAvailable) {
                    if (isLi) {
                        if (data.voltage < 12.8f) {
                            isAvailable = false;
                        }
                    } else {
                        if (data.voltage < 12.0f) {
                            isAvailable = false;
                        }
                    }
                }
            }
        }
        // Only fields marked with the Expose annotation are serialised into the detail JSON.
        String detail = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(dataList);
        String mac = uploadHistory.getMac().replaceAll(":", "");
        HistoryBody historyBody = new HistoryBody(
                mac, uploadHistory.getRecordDateCN(), isAvailable ? 1 : 0);
        String encryptFigure = RsaEncryptor.encryptRsa(historyBody.toString(),
                MyApp.getInstance().getString(R.string.des_key));
        RequestBody params = RequestBody.create(MediaType.
                parse("application/json; charset=utf-8"),
                new ChartBody(encryptFigure, detail).toString());
        // The success callback needs the list and name so it can continue with the next entry.
        postJson("https://bm2.quicklynks.com/api/v2/history/upload", params,
                result -> onHistoryUploaded(uploadHistory, list, name, result));
    }

    /**
     * Single-trip variant used by parseHistoryData's trip mode. Start and stall times are sent in
     * seconds.
     */
    private static void uploadTrip(RecordBean data) {
        String mac = data.mac.replaceAll(":", "");
        TripBody tripBody = new TripBody(mac, data.startTime / 1000, data.stallTime / 1000);
        String encryptFigure = RsaEncryptor.encryptRsa(tripBody.toString(),
                MyApp.getInstance().getString(R.string.des_key));
        BaseBody bodyEntity = new BaseBody(encryptFigure);
        RequestBody body = RequestBody.create(MediaType.
                parse("application/json; charset=utf-8"), bodyEntity.toString());
        postJson("https://bm2.quicklynks.com/api/v2/trip/upload", body,
                result -> onSingleTripUploaded(data, result));
    }

    /**
     * Same sequential pattern as uploadHistory. The first record is posted, and onTripUploaded
     * removes it and recurses.
     */
    private static void uploadTrips(List<RecordBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        RecordBean data = list.get(0);
        String mac = data.mac.replaceAll(":", "");
        TripBody tripBody = new TripBody(mac, data.startTime / 1000, data.stallTime / 1000);
        String encryptFigure = RsaEncryptor.encryptRsa(tripBody.toString(),
                MyApp.getInstance().getString(R.string.des_key));
        BaseBody bodyEntity = new BaseBody(encryptFigure);
        RequestBody body = RequestBody.create(MediaType.
                parse("application/json; charset=utf-8"), bodyEntity.toString());
        postJson("https://bm2.quicklynks.com/api/v2/trip/upload", body,
                result -> onTripUploaded(data, list, result));
    }

    /**
     * Returns null for null or empty input. Each byte becomes two lowercase hex digits, so {0x0A,
     * 0xFF} gives "0aff".
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xff;
            String hv = Integer.toHexString(v);
            // Single-digit values get a leading zero so each byte keeps a fixed width of two
            // characters.
            if (hv.length() == 1) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString().trim();
    }

    /**
     * Cancels all in-flight uploads, so their success callbacks never run and their records stay
     * not uploaded.
     */
    public static void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }
    }

    public static void sendStopCommand() {
        sendCommand(BleCommands.STOP_COMMAND);
    }

    /**
     * Parses base 16 and throws NumberFormatException on a non-hex character. For example, "4e2"
     * gives 1250.
     */
    public static int parseHex(String data) {
        return Integer.valueOf(data, 16);
    }

    /**
     * Big-endian: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) (n >>> (24 - i * 8));
        }
        return b;
    }

    private static void logPostError(Throwable error) {
        LogUtils.j("BleUtils sendPostNet onError:" + error.getMessage());
    }

    /**
     * The DAO key uses the test time as a decimal millisecond string, matching the value saved in
     * handleChargeData.
     */
    private static void onChargeUploaded(ChargeTestResultBean data, String result) {
        ChargeTestDao.getInstance().updateUploadStatus(
                data.mac, "" + data.testTime, true);
        LogUtils.j("BleUtils 充电数据上传成功");
    }

    private static void onCrankUploaded(CrankTestResultBean data, String result) {
        CrankTestDao.getInstance().updateUploadStatus(
                data.mac, "" + data.testTime, true);
        LogUtils.j("BleUtils 启动数据上传成功");
    }

    /**
     * Marks and saves the entry, removes it from the shared list, then recurses so the next entry
     * is uploaded.
     */
    private static void onHistoryUploaded(UploadHistory uploadHistory, List<UploadHistory> list,
                                          String name, String result) {
        uploadHistory.setUploadStatus(true);
        HistoryUploadDao.getInstance().save(uploadHistory);
        // Removing it before recursing is what moves uploadHistory on to the next entry. Without
        // it the same entry would be posted forever.
        list.remove(uploadHistory);
        LogUtils.j("BleUtils 历史数据上传成功，继续上传下一个 剩余条数:" + list.size());
        uploadHistory(list, name);
    }

    /**
     * Marks the trip, removes it from the list, and recurses until the list is empty.
     */
    private static void onTripUploaded(RecordBean data, List<RecordBean> list, String result) {
        TripDao.getInstance().markUploaded(data.mac, "" + data.startTime, true);
        list.remove(data);
        LogUtils.j("BleUtils 行程数据上传成功，继续上传下一个 剩余条数:" + list.size());
        uploadTrips(list);
    }

    /**
     * Unlike onTripUploaded, this does not continue to another record.
     */
    private static void onSingleTripUploaded(RecordBean data, String result) {
        TripDao.getInstance().markUploaded(data.mac, "" + data.startTime, true);
        LogUtils.j("BleUtils 行程数据上传成功");
    }

    /**
     * A reply starting with "fefefe" only posts an event carrying 302. Nothing is saved or
     * uploaded in that case.
     */
    public static void handleChargeData(String data) {
        if (data.startsWith("fefefe")) {
            EventBus.getDefault().post(new BMMessage<>(20003, Integer.valueOf(302)));
        } else {
            ChargeTestResultBean bean = new ChargeTestResultBean();
            // Fixed hex layout: characters 2 to 4 are the status, 4 to 7 the idle voltage, and 7
            // to 10 the high voltage. The voltages are in hundredths, so "4e2" gives 12.5 V. A
            // current device must be connected.
            int statusCode = parseHex(data.substring(2, 4));
            bean.status = statusCode;
            bean.testTime = System.currentTimeMillis();
            // The bean is saved, posted, uploaded, and then pushed to the wearable and the
            // charging widget in that order.
            int idleV = parseHex(data.substring(4, 7));
            bean.idleVolt = idleV / 100f;
            int highV = parseHex(data.substring(7, 10));
            bean.highVolt = highV / 100f;
            bean.mac = BleService.currentDevice.mac;
            ChargeTestDao.getInstance().save(bean.mac, bean.testTime, bean);
            EventBus.getDefault().post(new BMMessage<>(20003, bean));
            uploadChargeTest(bean);

            WearSync.sendChargerAsync();
            WidgetUpdater.updateChargingWidget(ActionType.CHANGE_DATA);
        }
    }

    /**
     * Characters 4 to 8 hold a count, 8 to 11 the voltage in hundredths, and 11 the status. The
     * samples run from index 12 up to the "fffefe" marker.
     */
    public static void handleCrankData(String data) {
        CrankTestResultBean bean = new CrankTestResultBean();
        // The count is in units of 120 seconds when the test time is back-dated below.
        int count = parseHex(data.substring(4, 8));
        int voltage = parseHex(data.substring(8, 11));
        bean.voltage = voltage / 100f;
        bean.status = parseHex(data.substring(11, 12));
        bean.mac = BleService.currentDevice.mac;
        int total = 0;
        // When both stored times are at most 120, the offset is adjusted by them. For example,
        // count 2, timeC 40 and timeB 10 give 240 - 40 + 10 = 210 s, so the test is dated 210,000
        // ms before now.
        if (timeB <= 120 && timeC <= 120) {
            total = 120 * count - timeC + timeB;
        } else {
            total = 120 * count;
        }
        total = Math.max(0, total);
        // The offset is clamped at 0 first, so the test time never lies in the future.
        bean.testTime = System.currentTimeMillis() - (total * 1000L);
        bean.voltageList = new ArrayList<>();
        // The data must contain the marker after index 12. Otherwise substring throws
        // StringIndexOutOfBoundsException.
        int end = data.indexOf("fffefe");
        data = data.substring(12, end);
        // Each sample is three hex digits divided by 100. Leftover characters that do not make a
        // full group of three are dropped.
        for (int i = 0; i < data.length() / 3; i++) {
            int value = parseHex(data.substring(3 * i, 3 * (i + 1)));
            bean.voltageList.add(value / 100f);
        }
        CrankTestDao.getInstance().save(BleService.currentDevice.mac, bean.testTime, bean);
        uploadCrankTest(bean);

        WearSync.sendCrankAsync();
        WidgetUpdater.updateCrankingWidget(ActionType.CHANGE_DATA);

        EventBus.getDefault().post(new BMMessage<>(20002, true));

        // Status 2 raises the abnormal-voltage notification, throttled by its own setting,
        // timestamp and interval (default frequency index 2).
        if (bean.status == 2) {
            long time = System.currentTimeMillis();
            SharedPrefs sp = SharedPrefs.getInstance();
            boolean abnormalNotifyOn = sp.getBoolean("abnormal_notify_on", true);
            long lastAbnormalNotifyTime = sp.getLong("abnormal_notify_time", 0);
            Resources res = MyApp.getInstance().getResources();
            String[] timeIntervals = res.getStringArray(R.array.notify_duration);
            int index = sp.getInt("abnormal_notify_frequency", 2);
            float hours = Float.parseFloat(timeIntervals[index]);
            long interval = (long) (hours * 60 * 60 * 1000);
            if (abnormalNotifyOn && (time - lastAbnormalNotifyTime > interval)) {
                notifyAbnormalVoltage(bean.mac, bean.voltage, time);
            }
        }
    }
    /**
     * Lets the timer's consumer clear the field after it fires.
     */
    static void setTimerDisposable(Disposable timerDisposable) {
        BleUtils.timerDisposable = timerDisposable;
    }

    /**
     * The hex string holds 8-character records with the newest last. The loop walks them in
     * reverse, so time runs oldest to newest, and each record is 120 s before the next. Type 2
     * marks a start and type 3 a stop, which pair up into trip records. Afterwards distinct dates
     * and voltages are saved and uploaded.
     */
    public static void parseHistoryData(String hex, long time, String mac) {
        LogUtils.j("待解析的数据是:" + hex);
        List<HistoricalVoltage> historicalVoltages = new ArrayList<>();
        Set<String> dates = new HashSet<>();
        List<UploadHistory> listForUpload = new ArrayList<>();
        int last = 0;
        long startTime = 0;
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        format.applyPattern("yyyy-MM-dd");
        List<RecordBean> recordList = new ArrayList<>();
        // Trailing characters that do not fill 8 are ignored.
        int addressCount = hex.length() / 8;
        for (int i = 0; i < addressCount; i++) {
            // i = 0 takes the last record in the string. With 3 records and time T, the records
            // are dated T - 240 s, T - 120 s and T.
            String data = hex.substring(8 * (addressCount - i - 1),
                    8 * (addressCount - i));
            HistoricalVoltage voltage = new HistoricalVoltage();
            voltage.type = parseHex(data.substring(7, 8));
            // Characters 0 to 3 give the voltage in hundredths, and character 7 gives the type.
            voltage.time = time - ((addressCount - 1 - i) * 120 * 1000L);
            int startVoltage = parseHex(data.substring(0, 3));
            voltage.voltage = startVoltage / 100f;
            // Only the first start after the beginning or after a stop sets startTime. Further
            // starts while a trip is open (last == 1) are ignored.
            if (voltage.type == 2) {
                if (last == 0 || last == 2) {
                     startTime = voltage.time;
                     last = 1;
                }
                LogUtils.j("启动点:" + data + " 时间:" + DateFormatter.formatIsoDateTimeWithSeconds(voltage.time));
            } else if (voltage.type == 3) {
                LogUtils.j("熄火点:" + data + " 时间:" + DateFormatter.formatIsoDateTimeWithSeconds(voltage.time));
                // A stop before any start in this batch is paired with the stored time from
                // HistoryVoltDao, read before this batch is saved. The value -1 means there is
                // none, and no record is made.
                if (last == 0) {
                    long lastStart = HistoryVoltDao.getInstance().getLatestTypeTime(mac);
                    if (lastStart != -1L) {
                        RecordBean record = new RecordBean();
                        record.startTime = lastStart;
                        record.stallTime = voltage.time;
                        record.driveTime = (int) ((record.stallTime - record.startTime) / 60000L);
                        record.mac = mac;
                        recordList.add(record);
                    }
                    last = 2;
                } else if (last == 1) {
                    RecordBean record = new RecordBean();
                    record.startTime = startTime;
                    record.stallTime = voltage.time;
                    record.driveTime = (int) ((record.stallTime - record.startTime) / 60000L);
                    record.mac = mac;
                    recordList.add(record);
                    last = 2;
                }
            }
            historicalVoltages.add(voltage);
            String occurDate = format.format(new Date(voltage.time));
            dates.add(occurDate);
        }
        // One UploadHistory per distinct yyyy-MM-dd date, marked not uploaded. The voltages are
        // saved before the upload chain starts.
        if (dates.size() != 0) {
            listForUpload.clear();
            for (String date : dates) {
                listForUpload.add(new UploadHistory(date, false, mac));
            }
            HistoryUploadDao.getInstance().saveAll(listForUpload);
            HistoryVoltDao.getInstance().saveVoltages(mac, historicalVoltages);
            LogUtils.j("BleUtils 历史条数:" + listForUpload.size());
            uploadHistory(listForUpload, BatteryInfoDao.getInstance().getBleName(mac));
        }
        if (recordList.size() > 0) {
            TripDao.getInstance().saveRecords(mac, recordList);
            EventBus.getDefault().post(new BMMessage<>(20016));
            LogUtils.j("BleUtils 行程条数:" + recordList.size());
            uploadTrips(recordList);
        }
        EventBus.getDefault().post(new BMMessage<>(20014));
        LogUtils.j("解析历史电压数据结束-------");
        EventBus.getDefault().post(new BMMessage<>(20029));
        // Set when a reading left status 4. It closes the trip started by the latest stored time,
        // using the current time as the stop, instead of sending the ignition command.
        if (tripMode) {
            tripMode = false;
            long lastStart = HistoryVoltDao.getInstance().getLatestTypeTime(mac);
            if (lastStart != -1L) {
                RecordBean record = new RecordBean();
                record.startTime = lastStart;

                // The time is floored to 6 s, and an even minute is moved forward by one. For
                // example, 10:14:37 becomes 10:14:36 and then 10:15:36, while odd minutes are
                // kept.
                long nowTime = (System.currentTimeMillis() / (6 * 1000L)) * (6 * 1000L);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(nowTime);
                if (calendar.get(Calendar.MINUTE) % 2 == 0) {
                    calendar.add(Calendar.MINUTE, 1);
                }
                record.stallTime = calendar.getTimeInMillis();
                record.driveTime = (int) ((record.stallTime - record.startTime) / 60000L);
                record.mac = mac;
                // No record is saved when the computed stop is not after the start.
                if (record.stallTime <= record.startTime) {
                    return;
                }
                TripDao.getInstance().saveRecord(mac, record);
                uploadTrip(record);
            }
        } else {
            // Any pending ignition timer is cancelled so that only one is outstanding.
            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
            // The ignition command goes out 100 ms later. The callback then disposes its own timer
            // and clears the field.
            timerDisposable = Observable.timer(100, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            LogUtils.j("发送打火指令给硬件-------");
                            BleUtils.sendCommand(BleCommands.IGNITION_COMMAND);
                            if (getTimerDisposable() != null) {
                                getTimerDisposable().dispose();
                                setTimerDisposable(null);
                            }
                        }
                    });
        }
    }

    /**
     * Read by the timer callback to dispose itself.
     */
    static Disposable getTimerDisposable() {
        return timerDisposable;
    }

    /**
     * The MAC and times are stored for later crank parsing, and the reading is posted. Power
     * alarms, the daily notice and trip detection then follow from the status and battery
     * percentage.
     */
    public static void handleVoltageData(VoltTestResultBean data) {
        // Kept for handleCrankData, which reads these to back-date the next crank test.
        timeB = data.timeB;
        timeC = data.timeC;
        EventBus.getDefault().post(new BMMessage<>(20004, data));

        long time = System.currentTimeMillis();
        SharedPrefs sp = SharedPrefs.getInstance();
        boolean powerAlarmOn = sp.getBoolean("power_alarm_on", true);
        //电量告警 一级报警
        int powerAlarmValue1 = sp.getInt("power_alarm_value1", 2);
        //电量告警 二级报警
        int powerAlarmValue2 = sp.getInt("power_alarm_value2", 7);
        long lastPowerAlarm2Time = sp.getLong("power_alarm2_time", 0);
        long lastPowerAlarmTime = sp.getLong("power_alarm1_time", 0);
        // Status 4 raises no notification.
        if (data.status == 4) {
            // do nothing
        } else if (powerAlarmOn) {
            // Both settings are tenths of 100%: the defaults 2 and 7 mean below 20% and below 70%.
            // The first level fires once until the flag is reset, and at most once per 5 minutes.
            // Once it has fired, a low reading falls through to the second-level check.
            if (data.batteryPower < powerAlarmValue1 * 10 && !BleService.powerAlarm1Sent) {
                if ((time - lastPowerAlarmTime > 5 * 60 * 1000)) {
                    notifyPowerAlarm(data.mac, data.batteryPower);
                    BleService.powerAlarm1Sent = true;
                    sp.putValue("power_alarm1_time", time);
                }
            } else if (data.batteryPower < powerAlarmValue2 * 10) {
                if ((time - lastPowerAlarm2Time > 5 * 60 * 1000)) {
                    if (!BleService.powerAlarm2Sent) {
                        notifyPowerAlarm(data.mac, data.batteryPower);
                        BleService.powerAlarm2Sent = true;
                        sp.putValue("power_alarm2_time", time);
                    }
                }
            } else {
                checkDailyNotify(data, time);
            }
        } else {
            checkDailyNotify(data, time);
        }
        // Leaving status 4 sets tripMode and sends the default command, so that the next history
        // parse closes the trip.
        if (lastStatus == 4 &&
                data.status != 4) {
            tripMode = true;
            sendDefaultCommand();
        }
        lastStatus = data.status;
    }

    /**
     * Voltages above 18 V or below 6 V return early without updating the timestamp, so they do not
     * restart the throttle interval.
     */
    public static void notifyAbnormalVoltage(String mac, float crankVoltage, long time) {
        Context context = MyApp.getInstance();

        if (crankVoltage > 18f || crankVoltage < 6f) {
            LogUtils.j("crankVoltage:" + crankVoltage + "  > 18f ||  < 6f return");
            return;
        }

        // The timestamp is stored before the notification is shown, and the throttle check in
        // handleCrankData reads it.
        SharedPrefs.getInstance().putValue("abnormal_notify_time", time);
        BatteryInfoDao dao = BatteryInfoDao.getInstance();
        String name = dao.getBatteryName(mac);
        showNotification(context.getString(R.string.notice),
                context.getString(R.string.battery_voltage_warning,
                        name, crankVoltage), 2);
    }

    /**
     * Byte 2 is 0x02 for type 2, 0x03 for type 3, and 0x01 for any other type. Byte 3 is set only
     * for type 3.
     */
    public static void sendModeCommand(int batteryType, int controlType) {
        byte[] control = new byte[]{(byte) 0xe8, 0x02, 0x00, 0x00};
        switch (batteryType) {
            case 2: {
                control[2] = 0x02;
                break;
            }
            case 3: {
                control[2] = 0x03;
                // A control type other than 0, 1 or 2 leaves byte 3 at 0x00, the same as 0.
                switch (controlType) {
                    case 0: {
                        control[3] = 0x00;
                        break;
                    }
                    case 1: {
                        control[3] = 0x01;
                        break;
                    }
                    case 2: {
                        control[3] = 0x02;
                        break;
                    }
                }
                break;
            }
            default: {
                control[2] = 0x01;
                break;
            }
        }
        sendCommand(control);
    }
}
