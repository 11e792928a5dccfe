/*
 * Collects a feedback report and posts it with OkGo: one of four question types, a description, an
 * email and up to six pictures. It can also run a step-by-step Bluetooth diagnosis whose text log
 * can be sent as a report of its own. The diagnosis is a chain of delayed main-thread messages:
 * startDiagnosis records phone details and posts the first message, then each handler case logs
 * one check and posts the next, while onLeScan collects nearby monitors during the scan step. The
 * log, the scanned-device list and the connected flag are shared fields that each run resets.
 * ImageAdapter shows the picked pictures followed by one empty-string add tile, and the submit
 * handler turns the real entries into files for uploadReport.
 */
package com.dc.battery.monitor2.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.base.BaseActivity;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import app.support.BleUtils;
import app.support.DateFormatter;
import app.support.ServiceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import k2.b_2;

/**
 * Receives legacy BLE scan results itself, so the same object is passed to both startLeScan and
 * stopLeScan.
 */
public class FeedBackActivity extends BaseActivity implements BluetoothAdapter.LeScanCallback {

    /**
     * Each code marks the step just finished, and its handler case runs the following step. For
     * example, MSG_PERMISSION_CHECK performs the background-permission check and MSG_BT_RESET ends
     * the scan and writes the summary.
     */
    private static final int MSG_PERMISSION_CHECK = 1;
    private static final int MSG_BACKGROUND_LOCATION_CHECK = 2;
    private static final int MSG_LOCATION_SERVICE_CHECK = 3;
    private static final int MSG_CURRENT_BIND_DEVICE_CHECK = 4;
    private static final int MSG_BT_CHECK = 5;
    private static final int MSG_CONNECTED_DEVICES_CHECK = 6;
    private static final int MSG_SCAN_DEVICES_CHECK = 7;
    private static final int MSG_BT_RESET = 8;
    private static final int MSG_SHOW_RESULT = 9;
    @BindView(R.id.data_question)
    TextView dataQuestion;
    @BindView(R.id.connect_question)
    TextView connectQuestion;
    @BindView(R.id.function_suggestion)
    TextView functionSuggestion;
    @BindView(R.id.others)
    TextView others;
    @BindView(R.id.et_question_des)
    EditText etQuestionDes;
    @BindView(R.id.image_rv)
    RecyclerView imageRv;
    @BindView(R.id.et_email)
    EditText etEmail;
    private ImageAdapter imageAdapter;
    // 上报问题类型
    private int reportType = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        // The list starts with a single empty string, which the adapter draws as the add-picture
        // tile. The tile is always kept as the last entry.
        List<String> data = new ArrayList<>();
        data.add("");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        imageRv.setLayoutManager(manager);
        imageAdapter = new ImageAdapter(data);
        imageRv.setAdapter(imageAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests from uploadReport are tagged with this activity, so any upload still running is
        // cancelled here.
        OkGo.getInstance().cancelTag(this);
        // Drops pending diagnosis steps so no step runs after the activity is gone.
        diagnosisHandler.removeCallbacksAndMessages(null);
        // On Android 12 and later without BLUETOOTH_SCAN no scan can have been started, because
        // the diagnosis stops before its scan step, so stopLeScan is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(FeedBackActivity.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        BluetoothAdapter.getDefaultAdapter().stopLeScan(this);
    }

    /**
     * Filled by onLeScan during step 7 and cleared by startDiagnosis. Its size decides whether the
     * "not detected" advice is added.
     */
    private final List<BluetoothDevice> scannedDevices = new ArrayList<>();
    /**
     * Shared by every step. It is reset in startDiagnosis and read by the result dialog, the copy
     * button and the diagnosis upload.
     */
    private final StringBuilder diagnosisLog = new StringBuilder();
    /**
     * Set in step 6 when a GATT-connected device matches the last bound MAC, and read in the final
     * summary.
     */
    private boolean bm2Connected = false;

    @SuppressLint("MissingPermission")
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Devices without a name are ignored, since matching is done only on the advertised name.
        if (device == null) {
            return;
        }
        String name = device.getName();
        if (name == null) {
            return;
        }
        // Only the three monitor names are kept. The contains check keeps a device that advertises
        // repeatedly to one list entry and one log line.
        if ((name.equals("Battery Monitor") || name.equals("ZX-1689") || name.equals("Li Battery Monitor")) && !scannedDevices.contains(device)) {
            scannedDevices.add(device);
            diagnosisLog.append(device.getName()).append(" Mac: ").append(device.getAddress()).append(" Rssi: ").append(rssi).append("\n");
        }
    }

    private void startDiagnosis() {
        // Clears the previous run, so a second diagnosis starts with a fresh log and an empty
        // device list.
        diagnosisLog.setLength(0);
        scannedDevices.clear();
        diagnosisLog.append("Device Brand:").append(Build.BRAND).append("\n");
        diagnosisLog.append("Device Model:").append(Build.MODEL).append("\n");
        diagnosisLog.append("Android Version:").append(Build.VERSION.RELEASE).append("\n");
        diagnosisLog.append("Diagnosis Time:").append(DateFormatter.formatIsoDateTimeWithSeconds(new Date().getTime())).append("\n");
        showLoading("1.Check permission");
        boolean isPermission = b_2.c(FeedBackActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        diagnosisLog.append("1.Check permission...").append(isPermission).append("\n");
        // Each step is posted 200 ms after the previous one, which lets the loading text change
        // between checks.
        diagnosisHandler.sendEmptyMessageDelayed(MSG_PERMISSION_CHECK, 200);
    }

    // Runs the diagnosis steps one after another, each step posting the next one
    @SuppressLint("HandlerLeak")
    private final Handler diagnosisHandler = new Handler(Looper.getMainLooper()) {

        // Every case except the last logs one result and schedules the next message. This keeps
        // the whole chain strictly ordered on the main looper.
        @SuppressLint("MissingPermission")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PERMISSION_CHECK:
                    showLoading("2.Check background permission");
                    boolean isLocationBackgroundPermission = true;
                    // The background-location permission exists only from Android 10, so older
                    // versions log true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        isLocationBackgroundPermission = b_2.c(FeedBackActivity.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    }
                    diagnosisLog.append("2.Check background permission...").append(isLocationBackgroundPermission).append("\n");
                    diagnosisHandler.sendEmptyMessageDelayed(MSG_BACKGROUND_LOCATION_CHECK, 200);
                    break;
                case MSG_BACKGROUND_LOCATION_CHECK:
                    showLoading("3.Check location service enable");
                    diagnosisLog.append("3.Check location service enable...").append(ServiceHelper.isLocationEnabled(FeedBackActivity.this)).append("\n");
                    diagnosisHandler.sendEmptyMessageDelayed(MSG_LOCATION_SERVICE_CHECK, 200);
                    break;
                case MSG_LOCATION_SERVICE_CHECK:
                    showLoading("4.Check current bound device");
                    diagnosisLog.append("4.Check current bound device...Mac:").append(BleUtils.getLastMac()).append("\n");
                    diagnosisHandler.sendEmptyMessageDelayed(MSG_CURRENT_BIND_DEVICE_CHECK, 200);
                    break;
                case MSG_CURRENT_BIND_DEVICE_CHECK:
                    showLoading("5.Check Bluetooth");
                    boolean btEnable = BluetoothAdapter.getDefaultAdapter().isEnabled();
                    diagnosisLog.append("5.Check Bluetooth...").append(btEnable).append("\n");
                    // The enabled state travels in msg.obj, so the next step branches on the value
                    // read here instead of reading it again.
                    Message btCheckMessage = new Message();
                    btCheckMessage.what = MSG_BT_CHECK;
                    btCheckMessage.obj = btEnable;
                    diagnosisHandler.sendMessageDelayed(btCheckMessage, 200);
                    break;
                case MSG_BT_CHECK:
                    boolean isEnable = (boolean) msg.obj;
                    // With Bluetooth off, steps 6 and 7 are skipped and the result dialog is shown
                    // with the log so far.
                    if (!isEnable) {
                        showLoading("Check finish");
                        dismissLoadingDialog();
                        diagnosisLog.append("Check finish");
                        LogUtils.j(diagnosisLog.toString());
                        diagnosisHandler.sendEmptyMessageDelayed(MSG_SHOW_RESULT, 200);
                        return;
                    }
                    diagnosisHandler.sendEmptyMessageDelayed(MSG_CONNECTED_DEVICES_CHECK, 200);
                    break;
                case MSG_CONNECTED_DEVICES_CHECK:
                    // On Android 12 and later without BLUETOOTH_SCAN the run ends here. It notes
                    // the missing permission and never queries connected devices or scans.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(FeedBackActivity.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)) {
                        showLoading("Check finish");
                        dismissLoadingDialog();
                        diagnosisLog.append("Android 12 , No BLUETOOTH_SCAN").append("\n");
                        diagnosisLog.append("Check finish");
                        LogUtils.j(diagnosisLog.toString());
                        diagnosisHandler.sendEmptyMessageDelayed(MSG_SHOW_RESULT, 200);
                        return;
                    }
                    bm2Connected = false;
                    showLoading("6.Check connected device");
                    BluetoothManager service = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    // Lists devices connected over GATT by any app. Each one is logged and
                    // compared with the last bound MAC without regard to case.
                    List<BluetoothDevice> connectedDevices = service.getConnectedDevices(BluetoothProfile.GATT);
                    diagnosisLog.append("6.Connected Devices size:").append(connectedDevices.size()).append("\n");
                    if (connectedDevices.size() > 0) {
                        diagnosisLog.append("Connected devices as follows:").append("\n");
                        for (BluetoothDevice connectedDevice : connectedDevices) {
                            diagnosisLog.append(connectedDevice.getName()).append(" Mac:").append(connectedDevice.getAddress()).append("\n");
                            // 判断对应设备是否连接
                            if (BleUtils.getLastMac().equalsIgnoreCase(connectedDevice.getAddress())) {
                                bm2Connected = true;
                            }
                        }
                    }
                    diagnosisHandler.sendEmptyMessageDelayed(MSG_SCAN_DEVICES_CHECK, 200);
                    break;
                case MSG_SCAN_DEVICES_CHECK:
                    showLoading("7.Scan for nearby BM2 devices");
                    diagnosisLog.append("7.Nearby BM2 devices as follows:").append("\n");
                    // Results arrive through onLeScan until MSG_BT_RESET stops the scan.
                    BluetoothAdapter.getDefaultAdapter().startLeScan(FeedBackActivity.this);
                    // The scan runs for 8 * 1000 = 8000 ms before the next step.
                    diagnosisHandler.sendEmptyMessageDelayed(MSG_BT_RESET, 8 * 1000);
                    break;
                case MSG_BT_RESET:
                    BluetoothAdapter.getDefaultAdapter().stopLeScan(FeedBackActivity.this);
                    showLoading("Check finish");
                    boolean isFindBMDevice = true;
                    // An empty scan adds "Not found BM2 device." before the finish line.
                    if (scannedDevices.size() <= 0) {
                        isFindBMDevice = false;
                        diagnosisLog.append("Not found BM2 device.");
                    }
                    diagnosisLog.append("\n").append("8.Check finish");
                    // A connected monitor takes priority: the reinstall advice is added only when
                    // none is connected and the scan found nothing.
                    if (bm2Connected) {
                        diagnosisLog.append("\n").append("BM2 is connected");
                    } else if (!isFindBMDevice) {
                        diagnosisLog.append("\n").append("Result:BM2 device (Battery Monitor, ZX-1689, Li Battery Monitor) is not detected, please follow the instructions to reinstall the device.");
                    }
                    diagnosisHandler.sendEmptyMessageDelayed(MSG_SHOW_RESULT, 200);
                    break;
                case MSG_SHOW_RESULT:
                    dismissLoadingDialog();
                    LogUtils.j(diagnosisLog.toString());
                    // The dialog has its own email field, separate from the one on the main form.
                    View contentView = LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.dialog_feedback_diagnosis, null);
                    TextView tv = contentView.findViewById(R.id.message);
                    EditText editText = contentView.findViewById(R.id.et_email);
                    tv.setText(diagnosisLog.toString());
                    new AlertDialog.Builder(FeedBackActivity.this)
                            .setTitle("Diagnosis Result")
                            .setIcon(R.mipmap.ic_launcher)
                            .setView(contentView)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.submit, (dialog, which) -> {
                                String email = editText.getText().toString().trim();
                                // An invalid email shows a tip and sends nothing.
                                if (!RegexUtils.isEmail(email)) {
                                    ToastUtils.showShort(R.string.input_email_tip);
                                    return;
                                }
                                // No pictures are sent with a diagnosis. reportType is 2 here,
                                // because the connection button selects that type before offering
                                // the diagnosis.
                                uploadReport(diagnosisLog.toString(), email, null);
                            })
                            .setNeutralButton(R.string.copy, (dialog, which) -> ClipboardUtils.copyText(diagnosisLog.toString()))
                            .show();
                    break;
            }
        }
    };

    private void uploadReport(String content, String email, List<File> files) {
        // Without a network connection only a toast is shown, and no loading dialog appears.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.net_disable);
            return;
        }
        showDefaultLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("method", "uploadReport");
        map.put("reportType", reportType + "");
        map.put("appVm", AppUtils.getAppVersionName());
        map.put("osType", "1");
        map.put("osVm", Build.VERSION.RELEASE);
        map.put("content", content);
        map.put("email", email);
        map.put("mac", BleUtils.getLastMac());
        map.put("allMac", BatteryInfoDao.getInstance().getConnectedMacs());
        // typeCode is sent as this fixed text. localZone truncates the millisecond offset toward
        // zero: +5:30 gives 19,800,000 / 60 / 60 / 1000 = 5, and -3:30 gives -3.
        map.put("typeCode", "YOUR_TYPE_CODE");
        // UTC offset in whole hours
        map.put("localZone", "" + TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000);
        PostRequest postRequest = OkGo.<String>post("https://api.report.example/v1/reportInterface?").tag(this).params(map);
        // The photos part is added only when at least one readable picture is present.
        if (files != null && files.size() > 0) {
            postRequest.addFileParams("photos", files);
        }
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.showShort(R.string.success);
                // On success the screen closes and then posts an app event. On error it stays
                // open, so the user can try again.
                finish();
                org.greenrobot.eventbus.EventBus.getDefault().post(new BMMessage<>(20030));
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                dismissLoadingDialog();
                ToastUtils.showShort(R.string.upload_feedback_fail);
            }
        });
    }

    /**
     * Null or empty is false. Content URIs are converted by UriUtils.uri2File on submit, and anything else is
     * used as a file path.
     */
    private boolean isContentUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith("content://");
    }

    private void pickImages(int maxSelectNum) {
        ServiceHelper.pickImages(this, maxSelectNum, null, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // The adapter's own list is edited in place and then handed back through
                // setNewData.
                List<String> data = imageAdapter.getData();
                if (result != null && result.size() > 0) {
                    // The tile is removed before appending, so new pictures go before it and it
                    // can be re-added last.
                    data.remove("");
                    for (int i = 0; i < result.size(); i++) {
                        data.add(result.get(i).getAvailablePath());
                    }
                    // The tile returns unless the list now holds exactly six pictures. For
                    // example, 2 pictures plus 4 picked gives 6 and no tile, while 2 plus 1 gives
                    // 3 and a tile.
                    if (data.size() != 6) {
                        data.add("");
                    }
                }
                imageAdapter.setNewData(data);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void selectQuestionType(int type) {
        // All four options are cleared first, so at most one is shown as selected. A type outside
        // 1 to 4 clears them and leaves reportType as it was.
        dataQuestion.setSelected(false);
        connectQuestion.setSelected(false);
        functionSuggestion.setSelected(false);
        others.setSelected(false);
        switch (type) {
            case 1:
                reportType = 1;
                dataQuestion.setSelected(true);
                break;
            case 2:
                reportType = 2;
                connectQuestion.setSelected(true);
                break;
            case 3:
                reportType = 3;
                functionSuggestion.setSelected(true);
                break;
            case 4:
                reportType = 4;
                others.setSelected(true);
                break;
        }
    }

    @OnClick({R.id.back, R.id.submit, R.id.data_question, R.id.connect_question, R.id.function_suggestion, R.id.others})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The checks run in order: question type, then a non-empty description, then a
                // valid email. The first failure shows its tip and stops the submit.
                String question = etQuestionDes.getText().toString().trim();
                String email = etEmail.getText().toString().trim();
                if (reportType == -1) {
                    ToastUtils.showShort(R.string.choose_question_type_tip);
                    return;
                }
                if (TextUtils.isEmpty(question)) {
                    ToastUtils.showShort(R.string.question_des_tip);
                    return;
                }
                if (!RegexUtils.isEmail(email)) {
                    ToastUtils.showShort(R.string.input_email_tip);
                    return;
                }
                List<String> data = new ArrayList<>(imageAdapter.getData());
                // The add tile is removed from a copy, so only real paths are turned into files
                // and the adapter's list keeps its tile if the upload does not go through.
                data.remove("");
                List<File> files = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    String path = data.get(i);
                    File file;
                    if (isContentUri(path)) {
                        file = UriUtils.uri2File(Uri.parse(path));
                    } else {
                        file = new File(path);
                    }
                    // A picture that can no longer be read gives null and is left out.
                    if (file != null) {
                        files.add(file);
                    }
                }
                uploadReport(question, email, files);
                break;
            case R.id.data_question:
                selectQuestionType(1);
                break;
            case R.id.connect_question:
                selectQuestionType(2);
                // Choosing a connection problem always offers the diagnosis. The dialog must be
                // answered with a button, because it cannot be dismissed by touching outside or
                // pressing back.
                new AlertDialog.Builder(FeedBackActivity.this)
                        .setMessage("Whether to perform mobile phone Bluetooth and device diagnosis ?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDiagnosis();
                            }
                        }).setNegativeButton("Cancel", null)
                        .setCancelable(false).show();
                break;
            case R.id.function_suggestion:
                selectQuestionType(3);
                break;
            case R.id.others:
                selectQuestionType(4);
                break;
        }
    }

    /**
     * Each item is either a picture path or content URI, or the empty add tile. Click handlers are
     * attached per bound row.
     */
    class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        ImageAdapter(@Nullable List<String> data) {
            super(R.layout.item_feedback_image, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            ImageView image = helper.getView(R.id.image);
            ImageView delete = helper.getView(R.id.delete);
            // The add tile has no delete button.
            delete.setVisibility(TextUtils.isEmpty(item) ? View.GONE : View.VISIBLE);
            boolean isEmpty = TextUtils.isEmpty(item);
            image.setOnClickListener(v -> {
                if (isEmpty) {
                    List<String> data = imageAdapter.getData();
                    int maxSelectNum;
                    // When the add tile is present it is not counted as a picture. Pictures a, b
                    // plus the tile give 6 - 3 + 1 = 4 more allowed.
                    if (data.contains("")) {
                        maxSelectNum = 6 - data.size() + 1;
                    } else {
                        maxSelectNum = 6 - data.size();
                    }
                    pickImages(maxSelectNum);
                } else {
                    List<String> data = imageAdapter.getData();
                    // Preview gets the list without the tile. Because the tile is always last, the
                    // row's adapter position is also the picture's index in this list.
                    List<String> realData = new ArrayList<>(data);
                    realData.remove("");
                    ServiceHelper.previewImages(mContext, helper.getAdapterPosition(), realData);
                }
            });
            delete.setOnClickListener(v -> {
                int adapterPosition = helper.getAdapterPosition();
                // Deleting from a full list of six leaves no tile, so one is appended to let the
                // user add again.
                imageAdapter.remove(adapterPosition);
                if (imageAdapter.getData().indexOf("") == -1) {
                    imageAdapter.addData("");
                }
            });
            // The tile shows the add icon and skips the image load.
            if (isEmpty) {
                image.setImageResource(R.mipmap.icon_add_image);
                return;
            }
            // Pictures are cropped to fill the view and given corners of 5 dp, converted to
            // pixels.
            Glide.with(FeedBackActivity.this).load(item).format(DecodeFormat.PREFER_ARGB_8888)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(com.blankj.utilcode.util.ConvertUtils.dp2px(5.0F))))
                    .diskCacheStrategy(DiskCacheStrategy.d).into(image);
        }
    }
}
