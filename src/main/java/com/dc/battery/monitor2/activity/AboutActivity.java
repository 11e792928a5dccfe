/*
 * Shows the app version and opens the FAQ, store listing, privacy policy, user agreement and
 * feedback screens, and has a hidden menu opened by three quick taps with a device self-check, a
 * monthly report export and sample-data injection. The self-check sends a fixed series of BLE
 * writes on an io thread, while onMessageEvent adds type-20046 event text to resultBuffer on the
 * main thread, and showCmdResult shows the two together. The export reads one month of trip,
 * voltage, crank and charge records for one mac, builds a spreadsheet through ExcelExporter and
 * shares the file. Work in the background is held in two Disposables that onDestroy disposes,
 * after it unregisters from the EventBus that initViews registered with.
 */
package com.dc.battery.monitor2.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.app.MyApp;
import com.dc.battery.monitor2.base.BaseActivity;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.bean.HistoricalVoltage;
import com.dc.battery.monitor2.bean.RecordBean;
import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.ChargeTestDao;
import com.dc.battery.monitor2.database.CrankTestDao;
import com.dc.battery.monitor2.database.HistoryVoltDao;
import com.dc.battery.monitor2.database.TripDao;
import com.dc.battery.monitor2.database.VoltageDao;
import com.google.gson.Gson;

import app.support.BleUtils;
import app.support.ExcelExporter;
import app.support.ServiceHelper;

import volt.MonthPickerDialog;

import bluetooth.BleManagerHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ Des : 关于页面
 */

public class AboutActivity extends BaseActivity {

    /**
     * Filled by ButterKnife from the layout that getLayoutId returns, and given its text in
     * initViews.
     */
    @BindView(R.id.versionApp)
    TextView versionApp;
    /**
     * Uptime stamps of the last three taps on tvDC, oldest at index 0. It starts as zeros, and
     * since uptimeMillis counts from boot those zeros fail the one-second test, so the menu needs
     * three real taps.
     */
    private long[] clickTimes = new long[3];
    /**
     * Holds the hidden menu so that a fourth quick tap does not stack a second copy, and so that
     * onDestroy can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Shared by the self-check and the data injection. Starting one replaces the reference to the
     * other, so onDestroy disposes only the one started last.
     */
    private Disposable cmdDisposable;
    /**
     * Holds the month export so that onDestroy can stop its delivery if the activity goes away
     * mid-export.
     */
    private Disposable loadDisposable;

    @Override
    protected int getLayoutId() {
        // Layout that the base class inflates. It must contain every view id bound or clicked
        // below.
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        // Fills the app_version string resource with the version name reported by AppUtils.
        versionApp.setText(getString(R.string.app_version, AppUtils.getAppVersionName()));
        // Must be paired with the unregister in onDestroy. Between the two calls onMessageEvent
        // receives posted BMMessage events.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops new event text from reaching resultBuffer once teardown
        // starts.
        EventBus.getDefault().unregister(this);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // Disposing stops delivery to onExportReady and onExportError. These would otherwise touch
        // dialogs of a destroyed activity.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        // Disposing also interrupts a Thread.sleep in the self-check, which then leaves through
        // its catch and finally blocks.
        if (cmdDisposable != null && !cmdDisposable.isDisposed()) {
            cmdDisposable.dispose();
        }
    }

    /**
     * Collects event text between a self-check start and the showCmdResult call. It is touched
     * only on the main thread: appended in onMessageEvent, cleared in menu item 0 and read in
     * showCmdResult.
     */
    private final StringBuilder resultBuffer = new StringBuilder();

    /**
     * Called on the main thread for every posted BMMessage. Only type 20046 is kept, and its data
     * is cast to String, so any other payload type for that code would throw here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BMMessage msg) {
        // Every other message type is ignored. Text keeps building up even when no self-check is
        // running, until the next self-check clears it.
        if (msg.type == 20046) {
            String result = (String) msg.data;
            resultBuffer.append(result);
        }
    }

    /**
     * One handler for all seven clickable views, split by view id. The checks for a network
     * connection return before any screen opens.
     */
    @OnClick({R.id.back, R.id.tvDC, R.id.tvPrivacy, R.id.tvFeedback, R.id.tvLaunchApp, R.id.tvUserAgreement, R.id.tvFaq})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tvFaq:
                // The FAQ, store, privacy and agreement entries all return early with the same
                // toast when NetworkUtils.isConnected() is false.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(R.string.network_error_tips);
                    return;
                }
                // The FAQ address ends with the language_code string resource, so the page follows
                // the app's language resources.
                String startWebUrl =  "https://erp.vendor.example/erp/faq_co/list/YOUR_FAQ_LIST_ID/" + MyApp.getInstance().getString(R.string.language_code);
                // WebActivity receives a title string and the address to load.
                WebActivity.startFromActivity(AboutActivity.this,getString(R.string.str_faq),startWebUrl);
                break;
            case R.id.back:
                // Closing the activity triggers onDestroy, which cleans up the dialog, the event
                // subscription and both Disposables.
                finish();
                break;
            case R.id.tvFeedback:
                ActivityUtils.startActivity(FeedBackActivity.class);
                break;
            case R.id.tvDC:
                // three taps within one second open the hidden menu
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                // After the shift and this store the array holds the three latest taps. For
                // example, taps at 5000, 5400 and 5900 ms leave clickTimes[0] at 5000, which is at
                // least 5900 − 1000, so the menu opens.
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 1000)) {
                    // A tap while the menu is showing leaves it in place and builds no new dialog.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        return;
                    }
                    // The three item labels match the indexes 0, 1 and 2 handled in the switch
                    // below: self-check, report export and test data.
                    alertDialog = new AlertDialog.Builder(AboutActivity.this).setTitle(R.string.menu).setItems(new String[]{getString(R.string.sub_str_self_check), getString(R.string.sub_str_exort_report), getString(R.string.inject_test_data)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    showDefaultLoadingDialog();
                                    // The buffer is cleared first, on the main thread that appends
                                    // to it, so that the dialog shows only type-20046 text
                                    // received during this run.
                                    resultBuffer.setLength(0);
                                    // Runs the self-check off the main thread, because the sleeps
                                    // between writes would block the UI. The result or the error
                                    // is delivered back on the main thread.
                                    cmdDisposable = Observable.create((ObservableOnSubscribe<String>) emitter -> {
                                                StringBuilder sb = new StringBuilder();
                                                // With no connected device nothing is written, and
                                                // the result text is only the no_connect_device
                                                // string.
                                                if (BleService.connected) {
                                                    // The flag is held true across all five writes and
                                                    // cleared after the final 500 ms wait, or when a
                                                    // write fails or onDestroy's dispose interrupts a
                                                    // wait; tryOnError drops the error once disposed.
                                                    BleService.diagnosing = true;
                                                    try {
                                                        // The byte values are sent as they stand. Each
                                                        // write's boolean result is logged as "Step
                                                        // n,W:true/false", and there is a 200 ms pause
                                                        // between writes.
                                                        byte[] cmd = new byte[]{-27, 2};
                                                        sb.setLength(0);
                                                        boolean cmdResult = BleUtils.writeCommand(cmd);
                                                        // In step 1 the pause comes before the line is
                                                        // appended. Steps 2 to 4 append first and then
                                                        // pause. The text comes out in the same order either
                                                        // way.
                                                        Thread.sleep(200);
                                                        sb.append("Step 1,W:").append(cmdResult).append("\n");
                                                        cmd = new byte[]{-25, 1};
                                                        cmdResult = BleUtils.writeCommand(cmd);
                                                        sb.append("Step 2,W:").append(cmdResult).append("\n");
                                                        Thread.sleep(200);
                                                        cmd = new byte[]{-24, 1};
                                                        cmdResult = BleUtils.writeCommand(cmd);
                                                        sb.append("Step 3,W:").append(cmdResult).append("\n");
                                                        Thread.sleep(200);
                                                        cmd = new byte[]{-23, 1};
                                                        cmdResult = BleUtils.writeCommand(cmd);
                                                        sb.append("Step 4,W:").append(cmdResult).append("\n");
                                                        Thread.sleep(200);
                                                        cmd = new byte[]{-29, 0, 0, 0, 0, 0, 26};
                                                        cmdResult = BleUtils.writeCommand(cmd);
                                                        sb.append("Step 5,W:").append(cmdResult).append("\n");
                                                        Thread.sleep(500);
                                                    } catch (Exception e) {
                                                        // The return skips onNext, so after a failed write
                                                        // or an interrupted pause only the error handler
                                                        // runs.
                                                        emitter.tryOnError(e);
                                                        return;
                                                    } finally {
                                                        BleService.diagnosing = false;
                                                    }
                                                } else {
                                                    sb.append(getString(R.string.no_connect_device));

                                                }
                                                // Exactly one value is emitted unless a step
                                                // failed. showCmdResult then appends whatever the
                                                // buffer holds when it runs on the main thread.
                                                emitter.onNext(sb.toString());
                                            }).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread()).subscribe(AboutActivity.this::showCmdResult, throwable -> {
                                                // On error the loading dialog is closed and a
                                                // generic toast is shown. The steps that did finish
                                                // are not reported.
                                                dismissLoadingDialog();
                                                ToastUtils.showShort(R.string.error_text);
                                            });
                                    break;
                                case 1:
                                    // The export starts only after a month is picked in the dialog
                                    // that showMonthPicker opens.
                                    showMonthPicker();
                                    break;
                                case 2:
                                    showDefaultLoadingDialog();

                                    // Writes a fixed sample data set for the mac 99:99:99:99:99:99
                                    // on an io thread. Gson parses each JSON literal into its
                                    // bean, and the matching DAO saves it.
                                    cmdDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                                                //电池数据
                                                String mac = "99:99:99:99:99:99";
                                                String batteryInfo = "{\"batteryMac\":\"99:99:99:99:99:99\",\"bleName\":\"Battery Monitor\",\"customType\":1,\"type\":1,\"vFlag\":\"B\",\"version\":8,\"voltageGson\":\"[12.9,12.8,12.7,12.6,12.5,12.4,12.3,12.2,12.1,12.0,11.9]\"}";

                                                BatteryInfo binfo = new Gson().fromJson(batteryInfo, BatteryInfo.class);
                                                // The third argument is true only when no battery
                                                // record exists yet for this mac. The same call
                                                // works for the first run and for later runs.
                                                BatteryInfoDao.getInstance().saveBatteryInfo(mac, binfo, !BatteryInfoDao.getInstance().existsByMac(mac));
                                                //点亮
                                                String voltTestResult = "{\"batteryPower\":100,\"mac\":\"99:99:99:99:99:99\",\"status\":1,\"testTime\":1720516740615,\"timeB\":1384,\"timeC\":2439,\"voltage\":13.25,\"buPointList\":[{\"t\":1720516501000,\"v\":13.25},{\"t\":1720516502000,\"v\":13.25},{\"t\":1720516503000,\"v\":13.25},{\"t\":1720516504000,\"v\":13.25},{\"t\":1720516505000,\"v\":13.25},{\"t\":1720516506000,\"v\":13.25},{\"t\":1720516507000,\"v\":13.25},{\"t\":1720516508000,\"v\":13.24},{\"t\":1720516509000,\"v\":13.24},{\"t\":1720516510000,\"v\":13.24},{\"t\":1720516511000,\"v\":13.24},{\"t\":1720516512000,\"v\":13.24},{\"t\":1720516513000,\"v\":13.24},{\"t\":1720516514000,\"v\":13.24},{\"t\":1720516515000,\"v\":13.24},{\"t\":1720516516000,\"v\":13.24},{\"t\":1720516517000,\"v\":13.24},{\"t\":1720516518000,\"v\":13.24},{\"t\":1720516519000,\"v\":13.24},{\"t\":1720516520000,\"v\":13.24},{\"t\":1720516521000,\"v\":13.24},{\"t\":1720516522000,\"v\":13.24},{\"t\":1720516523000,\"v\":13.24},{\"t\":1720516524000,\"v\":13.24},{\"t\":1720516525000,\"v\":13.24},{\"t\":1720516526000,\"v\":13.24},{\"t\":1720516527000,\"v\":13.24},{\"t\":1720516528000,\"v\":13.24},{\"t\":1720516529000,\"v\":13.25},{\"t\":1720516530000,\"v\":13.25},{\"t\":1720516531000,\"v\":13.25},{\"t\":1720516532000,\"v\":13.25},{\"t\":1720516533000,\"v\":13.25},{\"t\":1720516534000,\"v\":13.25},{\"t\":1720516535000,\"v\":13.24},{\"t\":1720516536000,\"v\":13.24},{\"t\":1720516537000,\"v\":13.24},{\"t\":1720516538000,\"v\":13.25},{\"t\":1720516539000,\"v\":13.25},{\"t\":1720516540000,\"v\":13.25},{\"t\":1720516541000,\"v\":13.25},{\"t\":1720516542000,\"v\":13.25},{\"t\":1720516543000,\"v\":13.25},{\"t\":1720516544000,\"v\":13.25},{\"t\":1720516545000,\"v\":13.25},{\"t\":1720516546000,\"v\":13.25},{\"t\":1720516547000,\"v\":13.24},{\"t\":1720516548000,\"v\":13.24},{\"t\":1720516549000,\"v\":13.24},{\"t\":1720516550000,\"v\":13.24},{\"t\":1720516551000,\"v\":13.24},{\"t\":1720516552000,\"v\":13.24},{\"t\":1720516553000,\"v\":13.25},{\"t\":1720516554000,\"v\":13.25},{\"t\":1720516555000,\"v\":13.25},{\"t\":1720516556000,\"v\":13.25},{\"t\":1720516557000,\"v\":13.25},{\"t\":1720516558000,\"v\":13.25},{\"t\":1720516559000,\"v\":13.24},{\"t\":1720516560000,\"v\":13.24},{\"t\":1720516561000,\"v\":13.24},{\"t\":1720516562000,\"v\":13.24},{\"t\":1720516563000,\"v\":13.24},{\"t\":1720516564000,\"v\":13.24},{\"t\":1720516565000,\"v\":13.24},{\"t\":1720516566000,\"v\":13.24},{\"t\":1720516567000,\"v\":13.24},{\"t\":1720516568000,\"v\":13.24},{\"t\":1720516569000,\"v\":13.24},{\"t\":1720516570000,\"v\":13.24},{\"t\":1720516571000,\"v\":13.24},{\"t\":1720516572000,\"v\":13.24},{\"t\":1720516573000,\"v\":13.24},{\"t\":1720516574000,\"v\":13.24},{\"t\":1720516575000,\"v\":13.24},{\"t\":1720516576000,\"v\":13.24},{\"t\":1720516577000,\"v\":13.24},{\"t\":1720516578000,\"v\":13.24},{\"t\":1720516579000,\"v\":13.25},{\"t\":1720516580000,\"v\":13.25},{\"t\":1720516581000,\"v\":13.25},{\"t\":1720516582000,\"v\":13.25},{\"t\":1720516583000,\"v\":13.25},{\"t\":1720516584000,\"v\":13.25},{\"t\":1720516585000,\"v\":13.25},{\"t\":1720516586000,\"v\":13.24},{\"t\":1720516587000,\"v\":13.24},{\"t\":1720516588000,\"v\":13.24},{\"t\":1720516589000,\"v\":13.24},{\"t\":1720516590000,\"v\":13.24},{\"t\":1720516591000,\"v\":13.24},{\"t\":1720516592000,\"v\":13.25},{\"t\":1720516593000,\"v\":13.25},{\"t\":1720516594000,\"v\":13.25},{\"t\":1720516595000,\"v\":13.25},{\"t\":1720516596000,\"v\":13.24},{\"t\":1720516597000,\"v\":13.24},{\"t\":1720516598000,\"v\":13.24},{\"t\":1720516599000,\"v\":13.24},{\"t\":1720516600000,\"v\":13.24},{\"t\":1720516601000,\"v\":13.24},{\"t\":1720516602000,\"v\":13.24},{\"t\":1720516603000,\"v\":13.24},{\"t\":1720516604000,\"v\":13.24},{\"t\":1720516605000,\"v\":13.25},{\"t\":1720516606000,\"v\":13.25},{\"t\":1720516607000,\"v\":13.25},{\"t\":1720516608000,\"v\":13.25},{\"t\":1720516609000,\"v\":13.24},{\"t\":1720516610000,\"v\":13.24},{\"t\":1720516611000,\"v\":13.24},{\"t\":1720516612000,\"v\":13.24},{\"t\":1720516613000,\"v\":13.25},{\"t\":1720516614000,\"v\":13.25},{\"t\":1720516615000,\"v\":13.25},{\"t\":1720516616000,\"v\":13.25},{\"t\":1720516617000,\"v\":13.25},{\"t\":1720516618000,\"v\":13.25},{\"t\":1720516619000,\"v\":13.25},{\"t\":1720516620000,\"v\":13.25},{\"t\":1720516621000,\"v\":13.25},{\"t\":1720516622000,\"v\":13.24},{\"t\":1720516623000,\"v\":13.24},{\"t\":1720516624000,\"v\":13.24},{\"t\":1720516625000,\"v\":13.24},{\"t\":1720516626000,\"v\":13.24},{\"t\":1720516627000,\"v\":13.24},{\"t\":1720516628000,\"v\":13.24},{\"t\":1720516629000,\"v\":13.25},{\"t\":1720516630000,\"v\":13.25},{\"t\":1720516631000,\"v\":13.25},{\"t\":1720516632000,\"v\":13.25},{\"t\":1720516633000,\"v\":13.25},{\"t\":1720516634000,\"v\":13.24}]}";
                                                VoltTestResultBean voltTestResultBean = new Gson().fromJson(voltTestResult, VoltTestResultBean.class);
                                                VoltageDao.getInstance().saveResult(mac, voltTestResultBean);
                                                //摇车
                                                String crankTestResult = "{\"mac\":\"99:99:99:99:99:99\",\"status\":1,\"testTime\":1720494721881,\"voltage\":10.09,\"voltageList\":[12.31,12.31,12.31,12.31,12.31,12.31,12.31,12.31,11.41,11.41,11.39,11.39,11.38,11.39,11.38,11.37,11.38,11.38,11.38,11.38,11.38,11.38,11.38,11.38,11.38,11.38,11.38,11.37,11.38,11.38,11.38,11.37,11.38,11.38,11.38,11.37,11.38,11.37,11.38,11.37,11.38,11.37,11.36,11.31,11.3,11.29,11.27,11.26,11.2,11.19,11.17,11.16,11.11,11.1,11.08,11.06,11.0,10.99,10.96,10.9,10.88,10.86,10.81,10.8,10.79,10.79,10.78,10.77,10.78,10.78,10.77,10.78,10.77,10.78,10.77,10.77,10.78,10.78,10.78,10.77,10.78,10.78,10.78,10.78,10.78,10.78,10.78,10.78,10.78,10.78,10.78,10.77,10.77,10.71,10.69,10.66,10.61,10.58,10.51,10.49,10.47,10.4,10.37,10.3,10.27,10.2,10.18,10.11,10.09,10.07,10.01,9.99,9.98,9.97,9.96,9.96,9.91,9.91,9.91,9.9,9.91,9.91,9.9,9.9,9.9,9.9,9.9,9.9,9.91,9.9,9.9,9.9,9.9,9.9,9.9,9.9,9.91,9.91,9.9,9.91,9.91,9.91,9.9,9.91,9.91,9.91,9.9,9.91,9.91,9.91,9.9,9.91,9.96,9.96,9.96,9.97,9.98,10.0,10.01,10.09,10.1,10.16,10.17,10.21,10.27,10.31,10.37,10.41,10.47,10.51,10.56,10.6,10.67,10.69,10.71,10.78,10.8,10.81,10.86,10.89,10.89,10.9,10.9,10.91,10.91,10.91,10.9,10.91,10.91,10.91,10.91,10.91,10.91,10.9,10.9,10.91,10.91,10.91,10.91,10.96,10.91,10.91,10.91,10.96,10.91,10.96,10.91,10.91,10.96,10.97,10.97,10.99,11.0,11.06,11.07,11.1,11.16,11.19,11.21,11.28,11.31,11.37,11.4,11.46,11.49,11.56,11.6,11.66,11.68,11.71,11.72,11.77,11.79,11.81,11.82,11.87,11.89,11.9,11.96,11.98,11.98,11.99,11.99,12.0,12.0,12.0,11.99,12.0,12.0,11.99,11.99,12.0,11.99,12.0,11.99,12.0,11.98,12.0,11.99,12.0,12.0,12.0,12.0,12.0,12.0,12.01,12.02,12.06,12.08,12.12,12.16,12.21,12.23,12.28,12.33,12.38,12.46,12.52,12.58,12.64,12.71,12.73,12.78,12.81,12.84,12.86,12.88,12.88,12.91,12.88,12.91,12.91,12.92,12.91,12.91,12.92,12.91,12.92,12.91,12.92,12.92,12.92,12.92,12.92,12.92,12.91,12.88,12.91,12.91,12.91,12.91,12.91,12.91,12.91,12.91,12.91,12.92,12.91,12.91,12.88,12.91,12.91,12.91,12.92,12.91,12.91,12.91,12.92,12.92,12.92,12.91,12.92,12.92]}";
                                                CrankTestResultBean crankTestResultBean = new Gson().fromJson(crankTestResult, CrankTestResultBean.class);
                                                // The long passed here is the same value as the
                                                // testTime field inside crankTestResult, and the
                                                // charge save below does the same. Changing one
                                                // without the other makes them disagree.
                                                CrankTestDao.getInstance().save(mac, 1720494721881L, crankTestResultBean);
                                                //充电
                                                String chargeTestResult = "{\"highVolt\":13.25,\"idleVolt\":13.14,\"mac\":\"99:99:99:99:99:99\",\"status\":2,\"testTime\":1720515988485}";
                                                ChargeTestResultBean chargeTestResultBean = new Gson().fromJson(chargeTestResult, ChargeTestResultBean.class);
                                                ChargeTestDao.getInstance().save(mac, 1720515988485L, chargeTestResultBean);
                                                //行程记录
                                                String record = "{\"driveTime\":2,\"mac\":\"99:99:99:99:99:99\",\"stallTime\":1720494780000,\"startTime\":1720494660000}";
                                                RecordBean recordBean = new Gson().fromJson(record, RecordBean.class);
                                                // The record's start and stall times fall on the
                                                // same day as the crank test above.
                                                TripDao.getInstance().saveRecord(mac, recordBean);
                                                //断开蓝牙连接
                                                if (BleService.currentDevice != null) {
                                                    // A connected device is disconnected before the mac
                                                    // is switched, so the app does not stay tied to the
                                                    // old device.
                                                    BleService.currentDevice.bleBluetooth.disconnect();
                                                    // Unlike Thread.sleep, onDestroy's dispose does
                                                    // not cut this short with an error nothing takes.
                                                    SystemClock.sleep(800);
                                                }
                                                // Stores the sample mac. buildExportText filters its
                                                // queries by BleUtils.getLastMac(), so a later
                                                // export reads the data injected above.
                                                BleUtils.saveLastMac(mac);
                                                // No step in this block sets false, so on success
                                                // the toast always shows finish_text.
                                                emitter.onNext(true);
                                            }).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(result -> {
                                                dismissLoadingDialog();
                                                Toast.makeText(AboutActivity.this, result ? R.string.finish_text : R.string.error_text, Toast.LENGTH_SHORT).show();
                                                // Auto-connect is switched on before
                                                // ActivityUtils.finishAllActivities() and before
                                                // MainActivity starts.
                                                BleManagerHolder.getInstance().setAutoConnect(true);
                                                // Closes every activity and then starts MainActivity
                                                // again, so the screens show the injected data from
                                                // a fresh start.
                                                ActivityUtils.finishAllActivities();
                                                ActivityUtils.startActivity(MainActivity.class);
                                            });
                                    break;
                            }
                        }
                    }).create();
                    // The back key closes the menu, but a touch outside it does not.
                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(false);
                    // The positive button only dismisses. Item clicks run their work through the
                    // listener above.
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                    alertDialog.show();
                }
                break;
            case R.id.tvLaunchApp:
                // Same network check as the other online entries.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(R.string.network_error_tips);
                    return;
                }
                try {
                    // Opens the store page for this app's own package id through a market URI.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Needed when the store activity is started in a task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    // Any failure to start the store, for example when no app handles the market
                    // URI, ends in the no_marketing toast instead of a crash.
                    ToastUtils.showShort(R.string.no_marketing);
                    e.printStackTrace();
                }
                break;
            case R.id.tvPrivacy:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(R.string.network_error_tips);
                    return;
                }
                // startWebUrl was declared in the tvFaq case, and a switch's cases share one
                // scope. It is assigned here again before use because each case starts without a
                // value.
                startWebUrl = ServiceHelper.isNonChineseLocale() ? "https://doc.vendor.example/bm2/privacy-policy/index.html" : "https://doc.vendor.example/bm2/privacy-policy/cn/index.html";
                WebActivity.startFromActivity(AboutActivity.this, getString(R.string.privacy_policy), startWebUrl);
                break;
            case R.id.tvUserAgreement:
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(R.string.network_error_tips);
                    return;
                }
                // ServiceHelper.isNonChineseLocale() picks between the default document and the
                // Chinese one, the same way as for the privacy policy.
                startWebUrl = ServiceHelper.isNonChineseLocale() ? "https://doc.vendor.example/bm2/terms-of-service/index.html" : "https://doc.vendor.example/bm2/terms-of-service/cn/index.html";
                WebActivity.startFromActivity(AboutActivity.this, getString(R.string.user_agreement), startWebUrl);
                break;
        }
    }


    /**
     * Shows the step lines followed by the buffered event text, and logs the same content. The
     * negative button hands the text to ClipboardUtils.copyText; the positive one only dismisses.
     */
    private void showCmdResult(String result) {
        dismissLoadingDialog();
        // The buffer is read when this runs on the main thread, so text that arrives after this
        // point is not shown.
        String content = result + resultBuffer;
        // The same text that the dialog shows is logged through LogUtils.
        LogUtils.j("Cmd 结果:\n" + content);
        // Copying puts a "Cmd Result:" header before the text and confirms with the finish_text
        // toast.
        Dialog cmdDialog = new AlertDialog.Builder(this).setMessage(content).setTitle("Cmd Result").setNegativeButton(R.string.dialog_custom_email, (dialog, which) -> {
            dialog.dismiss();
            ClipboardUtils.copyText("Cmd Result:\n" + content);
            ToastUtils.showShort(R.string.finish_text);
        }).setPositiveButton(R.string.dialog_custom_cancel, (dialogInterface, i) -> dialogInterface.dismiss()).create();
        // A touch outside does not close the dialog. The back key still can, since cancelable is
        // left at its default.
        cmdDialog.setCanceledOnTouchOutside(false);
        cmdDialog.show();
    }

    /**
     * Preselects the first instant of the current month in local time (day 1, 00:00:00.000). The
     * same Calendar is then handed to exportMonth, which moves it to the picked month to read that
     * month's day count.
     */
    private void showMonthPicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        MonthPickerDialog monthPickerDialog = new MonthPickerDialog(this);
        // The dialog is shown first, then preset to the start of the current month.
        monthPickerDialog.show();
        monthPickerDialog.setSelectedTime(calendar.getTimeInMillis());
        // The listener receives the picked month's start in milliseconds, together with the same
        // Calendar instance.
        monthPickerDialog.setOnMonthSelectedListener(selectedMonth -> exportMonth(calendar, selectedMonth));
    }

    /**
     * Shows the loading dialog, then runs buildExportText on an io thread. The result goes to
     * onExportReady and a failure to onExportError, both on the main thread.
     */
    private void exportMonth(Calendar calendar, long selectedMonth) {
        showDefaultLoadingDialog();
        // An exception thrown from the create lambda is caught by Observable.create and passed on
        // as onError. A failing query before the try block in buildExportText still reaches
        // onExportError.
        loadDisposable = Observable.create((ObservableOnSubscribe<String>) emitter ->
                        buildExportText(selectedMonth, calendar, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onExportReady,
                        this::onExportError);
    }

    /**
     * Emits one value: either the exported file path, or an empty string when there is no mac or
     * no data. All four queries cover the picked month for the stored mac.
     */
    private void buildExportText(long selectedMonth, Calendar calendar, io.reactivex.ObservableEmitter<String> emitter) {
        String lastMac = BleUtils.getLastMac();
        // The Calendar is moved to the picked month so that getActualMaximum returns that month's
        // length. For example, February in a non-leap year gives 28.
        calendar.setTimeInMillis(selectedMonth);

        // End of the range is month start plus the month's day count in milliseconds. For 30 days
        // that is 30·24·60·60 = 2,592,000 as an int, and the final 1000L turns it into the long
        // 2,592,000,000. Without the L this would overflow, since the value is above
        // Integer.MAX_VALUE.
        long endTimeMillis = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) * 24 * 60 * 60 * 1000L + selectedMonth;
        List<RecordBean> recordBeans = TripDao.getInstance().getRecordsByTimeRange(selectedMonth, endTimeMillis, lastMac);
        // Daily voltages are looked up from the month start alone, without the computed end time.
        List<List<HistoricalVoltage>> dailyVoltages = HistoryVoltDao.getInstance().getMonthlyVoltages(lastMac, selectedMonth);
        List<CrankTestResultBean> crankTestResultBeans = CrankTestDao.getInstance().queryByTimeRange(lastMac, selectedMonth, endTimeMillis);
        List<ChargeTestResultBean> chargeTestResultBeans = ChargeTestDao.getInstance().queryByTimeRange(lastMac, selectedMonth, endTimeMillis);
        String path;
        try {
            // Since && binds tighter than ||, the path is empty when the mac is empty, or when all
            // four result lists are empty. One non-empty list is enough to export.
            if (TextUtils.isEmpty(lastMac) || recordBeans.isEmpty() && dailyVoltages.isEmpty() && (crankTestResultBeans.isEmpty() && chargeTestResultBeans.isEmpty())) {
                path = "";
            } else {
                path = ExcelExporter.exportReport(lastMac, selectedMonth, crankTestResultBeans, chargeTestResultBeans, recordBeans, dailyVoltages);
            }
            emitter.onNext(path);
        } catch (Exception e) {
            // Any export failure is replaced by a Throwable that carries the localized error text.
            // onExportError ignores that message and shows the same string on its own.
            emitter.onError(new Throwable(getString(R.string.error_text)));
        }

    }

    private void onExportReady(String path) {
        dismissLoadingDialog();
        // An empty path means there was nothing to export, and the user gets no_data_export
        // instead of a share sheet.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // Hands the written file to ServiceHelper.shareFile, with this activity as the
            // context.
            ServiceHelper.shareFile(AboutActivity.this, file);
        } else {
            ToastUtils.showShort(R.string.no_data_export);
        }
    }

    private void onExportError(Throwable throwable) {
        // The loading dialog is closed on failure too, so the screen does not stay blocked.
        dismissLoadingDialog();
        ToastUtils.showShort(R.string.error_text);
    }
}
