/*
 * Settings screen that loads stored preferences into switches, texts and pickers, and writes each
 * user change back to SharedPrefs straight away. initViews reads the notification flags, the
 * frequency indexes, the two alarm values and the language index, and applies them to views bound
 * by SettingActivity_ViewBinding. The switches and the alarm view report changes through the two
 * listener interfaces this class implements. Clicks on rows go to onViewClicked, which opens other
 * screens, frequency pickers, the device dialog or a customer-service chat. The frequency pickers
 * are built once, on first use, and reused. The back key closes an open picker before it leaves
 * the screen.
 */
package com.dc.battery.monitor2.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.OnClick;

import picker.OptionPickerDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.base.BaseActivity;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.ui.AlarmView;
import com.dc.battery.monitor2.ui.devicemanagerview.DeviceDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;

import app.support.ServiceHelper;
import app.support.SharedPrefs;

import java.util.ArrayList;
import java.util.Collections;

public class SettingActivity extends BaseActivity
        implements AlarmView.AlarmListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.daily_notify_text)
    TextView mDailyNotifyText;
    @BindView(R.id.abnormal_notify_text)
    TextView mAbnormalNotifyText;
    @BindView(R.id.daily_notify_switch)
    SwitchButton mDailyNotifySwitch;
    @BindView(R.id.abnormal_notify_switch)
    SwitchButton mAbnormalNotifySwitch;
    @BindView(R.id.power_alarm_switch)
    SwitchButton mPowerAlarmSwitch;
    @BindView(R.id.alarm_view)
    AlarmView mAlarmView;
    /**
     * Created lazily by showDailyFrequencyPicker and kept for reuse; null until the daily row is
     * first clicked.
     */
    private OptionPickerDialog<String> dailyFrequencyDialog;
    private OptionPickerDialog<String> abnormalFrequencyDialog;
    @BindView(R.id.language)
    TextView language;
    /**
     * Replaced by a new DeviceDialog on every device-manager click; only the latest one is
     * dismissed in onDestroy.
     */
    private DeviceDialog deviceDialog;
    @BindView(R.id.power_alarm_fl)
    FrameLayout mPowerAlarmFl;
    @BindView(R.id.daily_notify_ll)
    LinearLayoutCompat mDailyLl;
    @BindView(R.id.abnormal_notify_ll)
    LinearLayoutCompat mAbnormalLl;

    @Override
    protected void initViews() {
        // Each switch gets its stored state before its listener is attached, so the initial
        // setCheckedImmediately calls do not reach onCheckedChanged and do not write the same
        // values back.
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();

        // Missing keys default to true, so on first launch all three sections are shown and
        // switched on.
        boolean showDaily = sharedPrefs.getBoolean("daily_notify_on", true);
        mDailyLl.setVisibility(showDaily ? View.VISIBLE : View.GONE);
        mDailyNotifySwitch.setCheckedImmediately(showDaily);
        updateDailyNotifyText();
        mDailyNotifySwitch.setOnCheckedChangeListener(this);

        boolean showAbnormal = sharedPrefs.getBoolean("abnormal_notify_on", true);
        mAbnormalLl.setVisibility(showAbnormal ? View.VISIBLE : View.GONE);
        mAbnormalNotifySwitch.setCheckedImmediately(showAbnormal);
        updateAbnormalNotifyText();
        mAbnormalNotifySwitch.setOnCheckedChangeListener(this);

        boolean showPowerAlarm = sharedPrefs.getBoolean("power_alarm_on", true);
        mPowerAlarmFl.setVisibility(showPowerAlarm ? View.VISIBLE : View.GONE);
        mPowerAlarmSwitch.setCheckedImmediately(showPowerAlarm);

        // Default thresholds are 2 and 7 when nothing has been stored yet; AlarmView reports later
        // edits through onPowerAlarmValue1Changed and onPowerAlarmValue2Changed.
        int alarm1 = sharedPrefs.getInt("power_alarm_value1", 2);
        int alarm2 = sharedPrefs.getInt("power_alarm_value2", 7);
        mAlarmView.setAlarmValues(alarm1, alarm2);
        mAlarmView.setAlarmViewListener(this);
        mPowerAlarmSwitch.setOnCheckedChangeListener(this);

        // The stored language index must lie within R.array.language, otherwise strings[position]
        // throws; with no stored value, entry 0 is shown.
        int position = sharedPrefs.getInt("language", 0);
        String[] strings = getResources().getStringArray(R.array.language);
        language.setText(strings[position]);
    }

    @Override
    public void onBackPressed() {
        // Each back press closes at most one open picker and stops there; the screen is only left
        // when neither picker is showing.
        if (null != dailyFrequencyDialog && dailyFrequencyDialog.isShowing()) {
            dailyFrequencyDialog.dismiss();
            return;
        }
        if (null != abnormalFrequencyDialog && abnormalFrequencyDialog.isShowing()) {
            abnormalFrequencyDialog.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The three switches share this listener and are told apart by view id; each one stores
        // its flag and shows or hides the section it controls, so a change in the UI and a change
        // in storage happen together.
        switch (buttonView.getId()) {
            case R.id.daily_notify_switch:
                SharedPrefs.getInstance().putValue("daily_notify_on", isChecked);
                mDailyLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.abnormal_notify_switch:
                SharedPrefs.getInstance().putValue("abnormal_notify_on", isChecked);
                mAbnormalLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.power_alarm_switch:
                SharedPrefs.getInstance().putValue("power_alarm_on", isChecked);
                mPowerAlarmFl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed after super.onDestroy so the dialog's window does not outlive the activity it
        // was created with.
        if (deviceDialog != null && deviceDialog.isShowing()) {
            deviceDialog.dismiss();
        }
    }

    @OnClick({R.id.back, R.id.device_manager, R.id.software, R.id.firmware, R.id.daily_notify_ll, R.id.abnormal_notify_ll, R.id.about, R.id.language_ll, R.id.customer_service})
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.about:
                ActivityUtils.startActivity(AboutActivity.class);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.daily_notify_ll:
                showDailyFrequencyPicker();
                break;
            case R.id.abnormal_notify_ll:
                showAbnormalFrequencyPicker();
                break;
            case R.id.device_manager:
                // When ServiceHelper.isActionAllowed returns false, the click does nothing, and no
                // analytics event or dialog is created.
                if (!ServiceHelper.isActionAllowed()) {
                    break;
                }
                MobclickAgent.onEvent(this, "DeviceManager");
                deviceDialog = new DeviceDialog(this);
                // With Bluetooth off, a confirm/cancel prompt is shown instead; both of its
                // buttons lead to handlers below that use the deviceDialog created just above.
                if (ServiceHelper.isBluetoothEnabled()) {
                    deviceDialog.show();
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.open_bluetooth_tips)
                            .setIcon(R.mipmap.bluetooth_icon)
                            .setTitle(R.string.tips)
                            .setCancelable(true)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> onEnableBluetoothConfirmed(dialog, which))
                            .setNegativeButton(R.string.cancel, (dialog, which) -> onEnableBluetoothDeclined(dialog, which))
                            .create()
                            .show();
                }
                break;
            case R.id.firmware:
                // The firmware screen opens only while BleService.connected is true; otherwise a
                // short toast is shown and nothing else happens.
                if (!BleService.connected) {
                    ToastUtils.showShort(R.string.not_connect);
                    break;
                }
                ActivityUtils.startActivity(FirmUpActivity.class);
                break;
            case R.id.software:
                ActivityUtils.startActivity(SoftWareActivity.class);
                break;
            case R.id.language_ll:
                ActivityUtils.startActivity(LanguageActivity.class);
                break;
            case R.id.customer_service:
                // The loading dialog shown here is dismissed on every callback path (success,
                // failure and exception), so it cannot stay on screen after the user setup ends.
                showDefaultLoadingDialog();
                ServiceHelper.setupUnicornUser(this, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        dismissLoadingDialog();
                        // Unicorn.openServiceActivity receives the title from R.string.kefu_online
                        // and this source object, whose fields are filled in just before the call.
                        ConsultSource source = new ConsultSource("", "", "");
                        source.uri = "http://assets.example/logo/bm2.png";
                        source.title = "BM2";
                        source.custom = "BM2";
                        source.prompt = "连接客服成功";
                        source.vipStaffName = "BM2";
                        source.vipStaffWelcomeMsg = "欢迎进入客服系统";
                        String title = getString(R.string.kefu_online);
                        Unicorn.openServiceActivity(SettingActivity.this, title, source);
                    }

                    @Override
                    public void onFailed(int code) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        dismissLoadingDialog();
                    }
                });
                break;
        }
    }

    /**
     * The dialog and which arguments are not used; the lambdas pass them only to match the button
     * listener signature.
     */
    private void onEnableBluetoothConfirmed(DialogInterface dialog, int which) {
        ServiceHelper.enableBluetooth(this);
    }

    private void onEnableBluetoothDeclined(DialogInterface dialog, int which) {
        deviceDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * The stored index picks an entry of R.array.frequency_options and is inserted into the format
     * string; with no stored value, index 3 is used. A stored index outside the array throws.
     */
    public void updateDailyNotifyText() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        String[] strings = getResources().getStringArray(R.array.frequency_options);
        mDailyNotifyText.setText(String.format(getString(R.string.daily_notification_frequency), strings[sharedPrefs.getInt("daily_notify_frequency", 3)]));
    }

    public void showDailyFrequencyPicker() {
        // Built only once; later calls skip setup and reuse the same dialog with its items, button
        // texts and color.
        if (null == dailyFrequencyDialog) {
            dailyFrequencyDialog = new OptionPickerDialog<>(this);
            ArrayList<String> strings = new ArrayList<>();
            Collections.addAll(strings, getResources().getStringArray(R.array.frequency_options));
            dailyFrequencyDialog.setItems(strings);
            dailyFrequencyDialog.setCancelText(getString(R.string.hour));
            dailyFrequencyDialog.setConfirmText(getString(R.string.set_interval_time));
            dailyFrequencyDialog.setColor(getResources().getColor(R.color.picker_text));
        }
        // The selection is reset from storage on every show, so cancelling a previous pick does
        // not leave the wheel at an unsaved position.
        dailyFrequencyDialog.setSelectedOption(SharedPrefs.getInstance().getInt("daily_notify_frequency", 3));
        dailyFrequencyDialog.show();
        dailyFrequencyDialog.setOnOptionSelectListener((first, second, third) -> onDailyFrequencySelected(first, second, third));
    }

    public void updateAbnormalNotifyText() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        String[] strings = getResources().getStringArray(R.array.frequency_options);
        // Same lookup as the daily text but under its own key, with index 2 as the default.
        mAbnormalNotifyText.setText(String.format(getString(R.string.daily_notification_frequency), strings[sharedPrefs.getInt("abnormal_notify_frequency", 2)]));
    }

    public void showAbnormalFrequencyPicker() {
        if (null == abnormalFrequencyDialog) {
            abnormalFrequencyDialog = new OptionPickerDialog<>(this);
            ArrayList<String> strings = new ArrayList<>();
            Collections.addAll(strings, getResources().getStringArray(R.array.frequency_options));
            abnormalFrequencyDialog.setItems(strings);
            abnormalFrequencyDialog.setCancelText(getString(R.string.hour));
            abnormalFrequencyDialog.setConfirmText(getString(R.string.set_interval_time));
            abnormalFrequencyDialog.setColor(getResources().getColor(R.color.picker_text));
        }
        abnormalFrequencyDialog.setSelectedOption(SharedPrefs.getInstance().getInt("abnormal_notify_frequency", 2));
        abnormalFrequencyDialog.show();
        abnormalFrequencyDialog.setOnOptionSelectListener((first, second, third) -> onAbnormalFrequencySelected(first, second, third));
    }

    /**
     * Only the first wheel index is stored; second and third are ignored. Example: choosing entry
     * 1 stores 1 under daily_notify_frequency, and the text then shows frequency_options[1].
     */
    private void onDailyFrequencySelected(int first, int second, int third) {
        SharedPrefs.getInstance().putValue("daily_notify_frequency", first);
        updateDailyNotifyText();
    }

    /**
     * Stores the picked index under abnormal_notify_frequency and then refreshes the abnormal
     * text, so the label follows the saved value.
     */
    private void onAbnormalFrequencySelected(int first, int second, int third) {
        SharedPrefs.getInstance().putValue("abnormal_notify_frequency", first);
        updateAbnormalNotifyText();
    }

    @Override
    public void onPowerAlarmValue1Changed(int value) {
        // Each change is written at once; initViews reads it back under the same key the next time
        // the screen opens.
        SharedPrefs.getInstance().putValue("power_alarm_value1", value);
    }

    @Override
    public void onPowerAlarmValue2Changed(int value) {
        SharedPrefs.getInstance().putValue("power_alarm_value2", value);
    }
}
