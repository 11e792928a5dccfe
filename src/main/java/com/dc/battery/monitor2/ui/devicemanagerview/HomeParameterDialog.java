/*
 * Shows and edits the stored parameters of one battery device in a bottom sheet. showDevice loads
 * the BatteryInfo for a MAC, fills the views and attaches listeners that change the type, the
 * custom way and the voltage thresholds. Type and custom-way edits update the record, save it
 * through BatteryInfoDao, send a BLE mode command, upload the record with the last known location
 * and notify the ParameterListener. Threshold edits do the same except for the listener, and only
 * when a press ends. Views are bound in onCreate, so showDevice needs the dialog to have been
 * created first, and dismiss cancels tagged queries, disposes timers and unbinds.
 */
package com.dc.battery.monitor2.ui.devicemanagerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.activity.FirmUpActivity;
import com.dc.battery.monitor2.app.MyApp;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.bean.FirmUpResponse;
import com.dc.battery.monitor2.bean.body.BaseBody;
import com.dc.battery.monitor2.bean.body.SoCBody;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.umeng.analytics.MobclickAgent;

import app.support.BleUtils;
import app.support.LocationHelper;
import app.support.RsaEncryptor;
import app.support.ServiceHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import dialog.LocationPromptDialog;
import dialog.LoadingDialog;

public class HomeParameterDialog extends Dialog {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.serial_no)
    TextView serialNo;
    @BindView(R.id.update)
    TextView update;
    @BindView(R.id.battery_type)
    TextView batteryType;
    @BindView(R.id.update_ll)
    LinearLayoutCompat updateLl;
    @BindView(R.id.update_view)
    View updateView;
    @BindView(R.id.delete)
    TextView delete;
    @BindView(R.id.reset)
    TextView reset;
    @BindView(R.id.soc_voltage_ll)
    LinearLayoutCompat socVoltageLl;
    @BindView(R.id.battery_type_select_ll)
    LinearLayoutCompat batteryTypeSelectLl;
    @BindView(R.id.custom_rg)
    RadioGroup customRg;
    @BindView(R.id.rbCustomWay1)
    RadioButton customWay1;
    @BindView(R.id.rbCustomWay2)
    RadioButton customWay2;
    @BindView(R.id.scroll)
    NestedScrollView scroll;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.qian_tv)
    TextView qianTv;
    @BindView(R.id.agm_tv)
    TextView agmTv;
    @BindView(R.id.custom_tv)
    TextView customTv;
    /**
     * Set by ButterKnife.bind in onCreate and released in dismiss.
     */
    private Unbinder unbinder;
    /**
     * MAC last passed to showDevice; the delete confirmation and the reset completion read it when
     * they finish, so they act on the device shown at that moment.
     */
    private String deviceMac;
    /**
     * Only stored and mirrored into the selected state of tvName; getNameEditMode reads it back.
     */
    private boolean nameEditMode;

    private ParameterListener paramListener;
    /**
     * Replaced on every showDevice; the threshold listener reads its data list and saveVoltageList
     * replaces that data.
     */
    private DeviceDialog.MyParameterAdapt adapter;
    private LocationPromptDialog deleteDialog;
    private LoadingDialog loadingDialog;
    private Dialog tipDialog;
    /**
     * Holds the repeat-adjust timers handed in by the adapter and the reset sequence; clear() in
     * showDevice and dismiss disposes them, so no pending step runs against another device.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Keep the last coordinates seen by uploadBatteryInfo; when a lookup gives a null location,
     * the previous values or the initial ones are uploaded again.
     */
    String latitude = "";
    String longitude = "";
    String extraLocation = "";

    public HomeParameterDialog(@NonNull Context context) {
        this(context, R.style.DialogTheme);
    }

    private HomeParameterDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Rebuilds the whole sheet for one MAC. It first hides any loading dialog and disposes timers
     * left by the previous device, then reads the stored record and decides editability. Editing
     * controls appear only when the device is the one BleService is linked to and its firmware
     * version is at least 0x08; otherwise the type is shown as plain text and the threshold rows
     * are read-only. Example: a linked record with version 7 shows the type title and starts a
     * firmware query, and the same record while unlinked shows neither.
     */
    public void showDevice(String mac) {
        dismissLoading();
        disposables.clear();
        deviceMac = mac;
        scroll.scrollTo(0, 0);
        // The link counts only if it is up and its last MAC matches case-insensitively, so any
        // other stored device is treated as offline even while one is linked.
        boolean connected = BleService.connected && BleUtils.getLastMac().equalsIgnoreCase(mac);

        // The record is used without a null check, so mac must belong to a saved device; the
        // serial is the MAC without colons, e.g. AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
        BatteryInfo info = BatteryInfoDao.getInstance().getBatteryInfo(mac);
        serialNo.setText(info.batteryMac.replaceAll(":", ""));
        boolean versionOk = info.version >= 0x08;
        if (!versionOk || !connected) {
            reset.setVisibility(View.GONE);
            batteryType.setVisibility(View.VISIBLE);
            batteryTypeSelectLl.setVisibility(View.GONE);

            batteryType.setText(ServiceHelper.getDeviceTitle(info.bleName, info.type, info.customType));
            // The update row stays hidden in both branches; a linked device only gets the divider
            // and a server query, and queryFirmUpgrade reveals the row when an update URL comes
            // back.
            if (!connected) {
                updateLl.setVisibility(View.GONE);
                updateView.setVisibility(View.GONE);
            } else {
                updateLl.setVisibility(View.GONE);
                updateView.setVisibility(View.VISIBLE);
                queryFirmUpgrade(mac);
            }
        } else {
            batteryType.setVisibility(View.GONE);
            updateLl.setVisibility(View.GONE);
            updateView.setVisibility(View.GONE);
            batteryTypeSelectLl.setVisibility(View.VISIBLE);

            reset.setVisibility(View.VISIBLE);
        }

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The second argument turns on the adjust buttons in the adapter, using the same versionOk
        // && connected rule as the controls above.
        adapter = new DeviceDialog.MyParameterAdapt(info.getList(), versionOk && connected);
        recycler.setAdapter(adapter);
        adapter.setListener(new DeviceDialog.ParameterChangeListener() {
            @Override
            public void onRepeatAdjust(boolean plus, int position, boolean isLongTouch, final Disposable disposable) {
                disposables.add(disposable);
                MobclickAgent.onEvent(getContext(), "DeviceUpdateVoltage");
                // Until the edit tip has been confirmed once, the press is stopped and the tip is
                // shown instead of changing anything.
                if (!SPUtils.getInstance().getBoolean("first_tip_edit_parameter", false)) {
                    disposable.dispose();
                    showTipDialog();
                    return;
                }
                List<Float> list = adapter.getData();
                Float value = list.get(position);
                float newValue;
                if (plus) {
                    if (position == 0 && value >= 15) {
                        ToastUtils.showShort(getContext().getString(R.string.only2) + "15V");
                        disposable.dispose();
                        return;
                    }
                    // Adding through BigDecimal of the printed value keeps steps on exact
                    // hundredths, e.g. "12.8" plus 0.01 gives 12.81, before converting back to
                    // float.
                    newValue = new BigDecimal(value + "").add(new BigDecimal("0.01")).floatValue();
                    if (position != 0 && newValue >= list.get(position - 1)) {
                        ToastUtils.showShort(getContext().getString(R.string.only2) + value + "V");
                        disposable.dispose();
                        return;
                    }
                    // Reaching the 15 V bound is treated as the end of the press, so the value is
                    // saved, sent and uploaded now even if the finger is still down.
                    if (newValue >= 15) {
                        isLongTouch = false;
                    }
                } else {
                    // Lowering mirrors raising: the last entry stops at 10 V, any other entry must
                    // stay above the next one, and reaching 10 V also ends the press.
                    if (position == (list.size() - 1) && value <= 10) {
                        ToastUtils.showShort(getContext().getString(R.string.only3) + "10V");
                        disposable.dispose();
                        return;
                    }
                    newValue = new BigDecimal(value + "").subtract(new BigDecimal("0.01")).floatValue();
                    if (position != (list.size() - 1) && newValue <= list.get(position + 1)) {
                        ToastUtils.showShort(getContext().getString(R.string.only3) + value + "V");
                        disposable.dispose();
                        return;
                    }
                    if (newValue <= 10) {
                        isLongTouch = false;
                    }
                }

                // Every step updates the shown row and the in-memory record, so a long press
                // redraws on each tick while storage, BLE and upload happen only below.
                list.set(position, newValue);
                adapter.notifyItemChanged(position);
                info.setList(list);
                // save and send the value once the adjustment stops
                if (!isLongTouch) {
                    BatteryInfoDao.getInstance().saveBatteryInfo(info.batteryMac, info, false);
                    BleUtils.sendVoltageThreshold(position, newValue);
                    uploadWithLocation(info);
                }
            }
        });
        // The saved choice is restored before this listener is attached, so the new listener does
        // not take it as a user change; the listener of an earlier showDevice is removed first.
        customRg.setOnCheckedChangeListener(null);
        updateCustomWay(info.customType);
        customRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sends mode 3 with the chosen way, the same command the custom tab sends; unlike
                // the tabs, this path has no tip gate.
                MobclickAgent.onEvent(getContext(), "DeviceChangedCustom");
                switch (checkedId) {
                    case R.id.rbCustomWay1:
                        info.customType = 1;
                        updateCustomWay(1);
                        break;
                    case R.id.rbCustomWay2:
                        info.customType = 2;
                        updateCustomWay(2);
                        break;
                    default:
                        break;
                }
                BatteryInfoDao.getInstance().saveBatteryInfo(info.batteryMac, info, false);
                BleUtils.sendModeCommand(3, info.customType);
                uploadWithLocation(info);
                if (paramListener != null)
                    paramListener.onTypeChanged(mac, info.type, info.customType);
            }
        });
        // Highlights the stored type before the tab listeners exist; the three tab handlers differ
        // only in the type number 1, 2 or 3 that they store and send.
        selectTypeTab(info.type);
        qianTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so no duplicate save, BLE
                // command or upload happens.
                if (qianTv.isSelected()) return;
                MobclickAgent.onEvent(getContext(), "DeviceChangedType");
                if (!SPUtils.getInstance().getBoolean("first_tip_edit_parameter", false)) {
                    showTipDialog();
                    return;
                }
                selectTypeTab(1);
                info.type = 1;
                BatteryInfoDao.getInstance().saveBatteryInfo(info.batteryMac, info, false);
                // The current customType goes along as the second mode argument, so switching type
                // keeps the chosen custom way.
                BleUtils.sendModeCommand(1, info.customType);
                uploadWithLocation(info);
                if (paramListener != null)
                    paramListener.onTypeChanged(mac, info.type, info.customType);
            }
        });
        agmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agmTv.isSelected()) return;
                MobclickAgent.onEvent(getContext(), "DeviceChangedType");
                if (!SPUtils.getInstance().getBoolean("first_tip_edit_parameter", false)) {
                    showTipDialog();
                    return;
                }
                selectTypeTab(2);
                info.type = 2;
                BatteryInfoDao.getInstance().saveBatteryInfo(info.batteryMac, info, false);
                BleUtils.sendModeCommand(2, info.customType);
                uploadWithLocation(info);
                if (paramListener != null)
                    paramListener.onTypeChanged(mac, info.type, info.customType);
            }
        });
        customTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customTv.isSelected()) return;
                MobclickAgent.onEvent(getContext(), "DeviceChangedType");
                if (!SPUtils.getInstance().getBoolean("first_tip_edit_parameter", false)) {
                    showTipDialog();
                    return;
                }
                selectTypeTab(3);
                info.type = 3;
                BatteryInfoDao.getInstance().saveBatteryInfo(info.batteryMac, info, false);
                BleUtils.sendModeCommand(3, info.customType);
                uploadWithLocation(info);
                if (paramListener != null)
                    paramListener.onTypeChanged(mac, info.type, info.customType);
            }
        });

        // An unnamed device shows its MAC without colons as its name.
        String batteryName = info.batteryName;
        if (TextUtils.isEmpty(batteryName))
            batteryName = info.batteryMac.replaceAll(":", "");
        tvName.setText(batteryName);
        // NameChangeCallback later reads the record, mac and flags captured here through this
        // listener; whether a rename is uploaded depends on versionOk and connected.
        tvName.setOnClickListener(new HomeEditNameClickListener(this, info, versionOk, connected, mac));
    }

    /**
     * Redraws both radio labels as a 14sp title and a 12sp hint in grey, then checks the chosen
     * way and repaints only its title in blue. Any value other than 1 or 2 leaves both grey and
     * the check unchanged. Because setChecked fires the group listener, showDevice detaches that
     * listener before calling this.
     */
    private void updateCustomWay(int way) {
        SpanUtils.with(customWay1)
                .append(getContext().getString(R.string.custom1)).setForegroundColor(Color.parseColor("#59697b")).setFontSize(14, true)
                .append("\n").append(getContext().getString(R.string.custom1_p)).setForegroundColor(Color.parseColor("#59697b")).setFontSize(12, true).create();
        SpanUtils.with(customWay2)
                .append(getContext().getString(R.string.custom2)).setForegroundColor(Color.parseColor("#59697b")).setFontSize(14, true)
                .append("\n").append(getContext().getString(R.string.custom2_p)).setForegroundColor(Color.parseColor("#59697b")).setFontSize(12, true).create();
        if (way == 1) {
            customWay1.setChecked(true);
            SpanUtils.with(customWay1)
                    .append(getContext().getString(R.string.custom1)).setForegroundColor(Color.parseColor("#0865ff")).setFontSize(14, true)
                    .append("\n").append(getContext().getString(R.string.custom1_p)).setForegroundColor(Color.parseColor("#59697b")).setFontSize(12, true).create();
        } else if (way == 2) {
            customWay2.setChecked(true);
            SpanUtils.with(customWay2)
                    .append(getContext().getString(R.string.custom2)).setForegroundColor(Color.parseColor("#0865ff")).setFontSize(14, true)
                    .append("\n").append(getContext().getString(R.string.custom2_p)).setForegroundColor(Color.parseColor("#59697b")).setFontSize(12, true).create();
        }
    }

    /**
     * Clears all three tabs and selects one: 2 selects the second tab, 3 selects the custom tab
     * and also shows the custom-way group and the threshold section, and any other value, 1
     * included, falls back to the first tab.
     */
    private void selectTypeTab(int type) {
        qianTv.setSelected(false);
        agmTv.setSelected(false);
        customTv.setSelected(false);
        switch (type) {
            case 2:
                agmTv.setSelected(true);
                customRg.setVisibility(View.GONE);
                socVoltageLl.setVisibility(View.GONE);
                break;
            case 3:
                customTv.setSelected(true);
                customRg.setVisibility(View.VISIBLE);
                socVoltageLl.setVisibility(View.VISIBLE);
                break;
            default:
                qianTv.setSelected(true);
                customRg.setVisibility(View.GONE);
                socVoltageLl.setVisibility(View.GONE);
                break;
        }
    }

    public void setDeleteVisible(boolean show) {
        delete.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setParamListener(ParameterListener paramListener) {
        this.paramListener = paramListener;
    }

    public void setNameEditMode(boolean edit) {
        nameEditMode = edit;
        tvName.setSelected(edit);
    }

    /**
     * Same as setNameEditMode; only the name view's mode is affected.
     */
    public void setEditable(boolean edit) {
        setNameEditMode(edit);
    }

    /**
     * showDevice reads the connection from BleService itself, so refresh() has already applied it.
     */
    public void setConnected(boolean connected) {
    }

    /**
     * Opens a non-cancelable text prompt prefilled with oldData, with the cursor at its end.
     * Confirm trims the input and falls back to oldData when the trimmed text is empty, e.g.
     * oldData "Car" with input "  " passes "Car" to onName. Cancel only closes, and a null
     * callback makes confirm just close as well.
     */
    void showEditDialog(String title, @NonNull String oldData, final NameCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        final AlertDialog alertDialog = builder.create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_edit_dialog, null);
        final EditText editText = view.findViewById(R.id.editText);
        editText.setText(oldData);
        editText.setSelection(oldData.length());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        KeyboardUtils.showSoftInput(editText);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), (dialog, which) -> {
            KeyboardUtils.hideSoftInput(editText);
            dialog.dismiss();
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.confirm), (dialog, which) -> {
            KeyboardUtils.hideSoftInput(editText);
            dialog.dismiss();
            if (callback != null) {
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) name = oldData;
                callback.onName(name);
            }
        });
        // getButton gives the buttons only after show(), so the colour changes must come after it.
        alertDialog.show();
        try {
            /*更改按钮文字颜色*/
            Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnNegative.setTextColor(Color.parseColor("#999999"));
            btnNegative.setAllCaps(false);
            Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btnPositive.setTextColor(Color.parseColor("#1990ff"));
            /*更改标题文字颜色*/
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(alertDialog);
            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = ((TextView) mTitle.get(mAlertController));
            mTitleView.setTextColor(Color.parseColor("#1990ff"));
            mTitleView.setTextSize(20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the loading dialog lazily and reuses it; a call while it is visible only updates the
     * text, which is how the reset percentage advances.
     */
    public void showLoading(String msg) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getContext());
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
    }

    /**
     * Receives the confirmed name from showEditDialog.
     */
    interface NameCallback {
        void onName(String name);
    }

    /**
     * Shows at most one tip at a time. Back dismisses it, but only its close button sets the
     * preference that unlocks editing, so backing out keeps the gate closed. Width is 85% of the
     * screen, e.g. 918 px on a 1080 px screen.
     */
    private void showTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }
        tipDialog = new Dialog(getContext(), R.style.DialogTheme1);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip_edit, null);
        view.findViewById(R.id.btnClose).setOnClickListener(this::onTipConfirm);
        tipDialog.setContentView(view);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(true);
        Window win = tipDialog.getWindow();
        win.setLayout((int) (ScreenUtils.getScreenWidth() * 0.85f), LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.CENTER);
        tipDialog.show();
    }

    private void onTipConfirm(View view) {
        SPUtils.getInstance().put("first_tip_edit_parameter", true);
        tipDialog.dismiss();
    }

    /**
     * Asks the version server whether newer firmware exists for the linked device. It needs both a
     * network and a current BLE device; otherwise the update button is disabled with the
     * disconnected text and no request is made. The request is tagged with this dialog, so dismiss
     * cancels it before a late reply reaches the views.
     */
    private void queryFirmUpgrade(final String mac) {
        if (!NetworkUtils.isConnected() || BleService.currentDevice == null) {
            update.setEnabled(false);
            update.setText(R.string.ble_disconnected);
            return;
        }
        String bleName = BleService.currentDevice.bleName;
        // The product type comes from the linked device, not from mac: a missing name keeps the
        // default, the exact name "Li Battery Monitor" wins over the new-protocol flag, and the
        // new-protocol flag picks a third type only if the name is something else.
        String ptype = "batterymonitor2";
        if (TextUtils.isEmpty(bleName)) {
            ptype = "batterymonitor2";
        } else if (bleName.equals("Li Battery Monitor")) {
            ptype = "bm2li";
        } else if (BleService.currentDevice.bleBluetooth.isNewProtocol) {
            ptype = "bm2ch852";
        }
        Map<String, String> map = new HashMap<>();
        map.put("mac", mac);
        BatteryInfo info = BatteryInfoDao.getInstance().getBatteryInfo(mac);
        if (info != null) {
            String vFlag = info.vFlag;
            if (!TextUtils.isEmpty(vFlag)) {
                map.put("vflag", vFlag);
            }
            map.put("vm", info.version + "");
        }
        map.put("method", "queryFirmUpgrade");
        // Any language other than English is reported as cn.
        String lang = getContext().getResources().getConfiguration().locale.getLanguage();
        map.put("lang", lang.equals("en") ? "en" : "cn");
        map.put("ptype", ptype);
        map.put("typeCode", "YOUR_TYPE_CODE");
        // Offset in whole hours, truncated toward zero by integer division: +5:30 (19,800,000 ms)
        // gives 5 and -3:30 gives -3.
        String zone = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000+"";
        map.put("localZone", zone);
        PostRequest<String> request = OkGo.<String>post("https://api.vendor.example/v1/versionInterface?").tag(this);
        request.params(map).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                update.setEnabled(false);
                update.setText(R.string.ota_check);
            }

            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.iTag("queryFirmUpgrade", response.body());
                Gson gson = new Gson();
                try {
                    // A reply without data or without a url means no update, so the button is
                    // disabled and the row hidden; only a non-empty url enables the button, whose
                    // click opens FirmUpActivity. Parse errors are caught and leave the views
                    // unchanged.
                    FirmUpResponse fur = gson.fromJson(response.body(), FirmUpResponse.class);
                    FirmUpResponse.DataBean data = fur.data;
                    if (data == null || TextUtils.isEmpty(data.url)) {
                        update.setEnabled(false);
                        update.setText(R.string.ota_new_version);
                        updateLl.setVisibility(View.GONE);
                    } else {
                        update.setEnabled(true);
                        update.setText(R.string.ota_update);
                        updateLl.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the SoC body from the record plus phone brand, model, OS release and app version. It
     * encrypts the body's string form with the RSA public key from resources, wraps that in a
     * BaseBody and posts it as JSON. The name falls back to the MAC with colons here, unlike the
     * colonless form on screen. An exception while building, encrypting or posting is caught, and
     * only a successful reply is logged.
     */
    private void uploadBatteryInfo(BatteryInfo info, Location location) {
        try {
            if (location != null) {
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
            }
            SoCBody socBody = new SoCBody(info.batteryMac.replaceAll(":", ""),
                    TextUtils.isEmpty(info.batteryName) ? info.batteryMac : info.batteryName,
                    info.type, info.customType, info.getSocVoltages(),
                    TextUtils.isEmpty(info.vFlag) ? "" : info.vFlag,
                    info.version, Build.BRAND + " " + Build.MODEL, Build.VERSION.RELEASE,
                    com.blankj.utilcode.util.AppUtils.getAppVersionName(),
                    longitude, latitude, extraLocation, info.bleName);
            String soCRequest = RsaEncryptor.encryptRsa(socBody.toString(), MyApp.getInstance().getString(R.string.rsa_public_key));
            BaseBody body = new BaseBody(soCRequest);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
            // Tagged with the context rather than this dialog, so dismiss does not cancel an
            // upload in flight.
            OkGo.<String>post("https://bm2.vendor.example/api/v2/userDevice/upload")
                    .upRequestBody(requestBody)
                    .headers(ServiceHelper.buildRequestHeaders())
                    .tag(getContext()).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    LogUtils.j("HomeParameterDialog 上传SoC成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Defers the upload until LocationHelper reports the last location; a null location keeps the
     * previous coordinates.
     */
    public void uploadWithLocation(final BatteryInfo info) {
        LocationHelper.getInstance().requestLastLocation(location -> uploadBatteryInfo(info, location));
    }

    @Override
    public void dismiss() {
        OkGo.getInstance().cancelTag(this);
        super.dismiss();
        if (tipDialog != null && tipDialog.isShowing())
            tipDialog.dismiss();
        if (deleteDialog != null && deleteDialog.isShowing())
            deleteDialog.dismiss();
        dismissLoading();
        if (unbinder != null)
            unbinder.unbind();
        disposables.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_home_parameter, null);
        setContentView(view);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // The window is full width and anchored to the bottom. Both are applied after
        // super.show().
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @OnClick({R.id.btnClose, R.id.update, R.id.delete, R.id.reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                dismiss();
                break;
            case R.id.update:
                dismiss();

                ActivityUtils.startActivity(FirmUpActivity.class);
                break;
            case R.id.delete:
                MobclickAgent.onEvent(getContext(), "DeviceDelete");
                deleteDialog = new LocationPromptDialog(getContext());
                deleteDialog.show();
                deleteDialog.setMessage(getContext().getString(R.string.dialog_delete_tip));
                deleteDialog.setConfirmText(getContext().getString(R.string.device_delete_confirm));
                deleteDialog.setCancelText(getContext().getString(R.string.permission_setting_cancel));
                deleteDialog.setIcon(R.drawable.icon_tip);
                deleteDialog.setListener(new LocationPromptDialog.LocationPromptListener() {
                    @Override
                    public void onConfirm() {
                        BatteryInfoDao.getInstance().deleteByMac(deviceMac);
                        if (paramListener != null)
                            paramListener.onDeviceDeleted(deviceMac);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.reset: {
                // Reset writes 11 default thresholds: intervalRange emits 0 to 10, 150 ms apart,
                // and each step sends one value over BLE on the main thread. Only after the last
                // step is the list saved, shown and uploaded. The disposable sits in disposables,
                // so showDevice or dismiss can stop a reset midway, and then the list is not
                // saved.
                List<Float> list = defaultVoltageList();
                showLoading(getContext().getString(R.string.tips_in_changePara) + "...");
                // send the default thresholds one by one
                disposables.add(Flowable.intervalRange(0, 11, 0, 150, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnNext(position -> applyVoltageStep(list, position))
                        .doOnComplete(() -> saveVoltageList(list))
                        .subscribe());
            }
            break;
        }
    }

    /**
     * Progress is index × 10, so the 11 steps read 0% to 100%, e.g. index 4 shows 40%.
     */
    private void applyVoltageStep(List<Float> list, Long position) {
        int index = position.intValue();
        showLoading(getContext().getString(R.string.tips_in_changePara) + "..." + (index * 10) + "%");
        BleUtils.sendVoltageThreshold(index, list.get(index));
    }

    /**
     * Runs when the sequence completes: it hides the progress, rereads the record for deviceMac,
     * replaces its thresholds and the adapter data with the defaults, then saves and uploads. No
     * BLE command is sent here, because applyVoltageStep already sent each value.
     */
    private void saveVoltageList(List<Float> list) {
        dismissLoading();
        BatteryInfo info = BatteryInfoDao.getInstance().getBatteryInfo(deviceMac);
        info.setList(list);
        adapter.setNewData(list);
        BatteryInfoDao.getInstance().saveBatteryInfo(info.batteryMac, info, false);
        uploadWithLocation(info);
    }

    /**
     * Eleven values from 12.9 down to 11.9 V in 0.1 V steps, strictly descending as onRepeatAdjust
     * requires. Arrays.asList gives a new fixed-size list on each call: set works, but add or
     * remove throws.
     */
    public List<Float> defaultVoltageList() {
        return Arrays.asList(12.9f, 12.8f, 12.7f, 12.6f, 12.5f, 12.4f,
                12.3f, 12.2f, 12.1f, 12.0f, 11.9f);
    }


    /**
     * Lets the host react after a delete, a rename, or a type or custom-way change.
     */
    public interface ParameterListener {
        void onDeviceDeleted(String mac);

        void onNameChanged(String mac, String value);

        void onTypeChanged(String mac, int type, int custom);
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    /**
     * NameChangeCallback uses this to notify the host after a rename.
     */
    ParameterListener getParamListener() {
        return paramListener;
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public boolean getNameEditMode() {
        return nameEditMode;
    }

    /**
     * Redraws for the last BLE MAC rather than deviceMac, so after refresh the sheet shows the
     * most recently linked device.
     */
    public void refresh() {
        showDevice(BleUtils.getLastMac());
    }

}
