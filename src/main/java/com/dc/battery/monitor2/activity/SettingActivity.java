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
import com.blankj.utilcode.util.a_2;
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

/**
 * Settings screen with notification and power-alarm switches, frequency pickers and links to other
 * screens. Every switch, picker and alarm change is written to SharedPrefs straight away.
 */
public class SettingActivity extends BaseActivity
        implements AlarmView.AlarmListener, CompoundButton.OnCheckedChangeListener {
    @BindView(2131296489)
    TextView mDailyNotifyText;
    @BindView(2131296285)
    TextView mAbnormalNotifyText;
    @BindView(2131296488)
    SwitchButton mDailyNotifySwitch;
    @BindView(2131296284)
    SwitchButton mAbnormalNotifySwitch;
    @BindView(2131296902)
    SwitchButton mPowerAlarmSwitch;
    @BindView(2131296355)
    AlarmView mAlarmView;
    private OptionPickerDialog<String> dailyFrequencyDialog;
    private OptionPickerDialog<String> abnormalFrequencyDialog;
    @BindView(2131296671)
    TextView language;
    private DeviceDialog deviceDialog;
    @BindView(2131296451)
    FrameLayout mPowerAlarmFl;
    @BindView(2131296450)
    LinearLayoutCompat mDailyLl;
    @BindView(2131296444)
    LinearLayoutCompat mAbnormalLl;

    @Override
    protected void initViews() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();

        // Each switch defaults to on when nothing is saved, and it also shows or hides its own
        // settings row.
        boolean showDaily = sharedPrefs.getBoolean("daily_notify_on", true);
        mDailyLl.setVisibility(showDaily ? View.VISIBLE : View.GONE);
        // The checked state is set before the listener is attached. Loading saved values therefore
        // never fires onCheckedChanged or writes them back.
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

        // Thresholds default to 2 and 7. AlarmView reports later changes through the AlarmListener
        // methods at the bottom.
        int alarm1 = sharedPrefs.getInt("power_alarm_value1", 2);
        int alarm2 = sharedPrefs.getInt("power_alarm_value2", 7);
        mAlarmView.setAlarmValues(alarm1, alarm2);
        mAlarmView.setAlarmViewListener(this);
        mPowerAlarmSwitch.setOnCheckedChangeListener(this);

        // The saved position indexes the language array directly, so it must be within its bounds.
        // 0 is the default.
        int position = sharedPrefs.getInt("language", 0);
        String[] strings = getResources().getStringArray(2130903045);
        language.setText(strings[position]);
    }

    /**
     * Back first closes an open frequency picker. The screen is left only when no picker is
     * showing.
     */
    @Override
    public void onBackPressed() {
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
        // These ids must match the switch bindings. Each case updates the saved key and the row
        // visibility together so they stay in step.
        switch (buttonView.getId()) {
            case 2131296488:
                SharedPrefs.getInstance().putValue("daily_notify_on", isChecked);
                mDailyLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296284:
                SharedPrefs.getInstance().putValue("abnormal_notify_on", isChecked);
                mAbnormalLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case 2131296902:
                SharedPrefs.getInstance().putValue("power_alarm_on", isChecked);
                mPowerAlarmFl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed leaks its window. Only the most
        // recently created DeviceDialog is tracked.
        if (deviceDialog != null && deviceDialog.isShowing()) {
            deviceDialog.dismiss();
        }
    }

    @OnClick({2131296376, 2131296510, 2131297032, 2131296568, 2131296450, 2131296444, 2131296286, 2131296672, 2131296668})
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case 2131296286:
                a_2.k(AboutActivity.class);
                break;
            case 2131296376:
                finish();
                break;
            case 2131296450:
                showDailyFrequencyPicker();
                break;
            case 2131296444:
                showAbnormalFrequencyPicker();
                break;
            case 2131296510:
                // When ServiceHelper.isActionAllowed() is false the click does nothing. Otherwise
                // a new DeviceDialog replaces the previous reference on every click.
                if (!ServiceHelper.isActionAllowed()) {
                    break;
                }
                MobclickAgent.onEvent(this, "DeviceManager");
                deviceDialog = new DeviceDialog(this);
                if (ServiceHelper.isBluetoothEnabled()) {
                    deviceDialog.show();
                } else {
                    // With Bluetooth off, a prompt is shown first; both buttons go to the handlers
                    // below.
                    new AlertDialog.Builder(this)
                            .setMessage(2131820877)
                            .setIcon(2131623950)
                            .setTitle(2131821058)
                            .setCancelable(true)
                            .setPositiveButton(2131820657, (dialog, which) -> onLogoutConfirmed(dialog, which))
                            .setNegativeButton(2131820624, (dialog, which) -> onLogoutCancelled(dialog, which))
                            .create()
                            .show();
                }
                break;
            case 2131296568:
                // Firmware update opens only while BleService reports a connection.
                if (!BleService.connected) {
                    ToastUtils.r(2131820869);
                    break;
                }
                a_2.k(FirmUpActivity.class);
                break;
            case 2131297032:
                a_2.k(SoftWareActivity.class);
                break;
            case 2131296672:
                a_2.k(LanguageActivity.class);
                break;
            case 2131296668:
                // The loading dialog is dismissed on every callback path: success, failure and
                // exception.
                showDefaultLoadingDialog();
                ServiceHelper.setupUnicornUser(this, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        dismissLoadingDialog();
                        ConsultSource source = new ConsultSource("", "", "");
                        source.uri = "http://assets.example/logo/bm2.png";
                        source.title = "BM2";
                        source.custom = "BM2";
                        source.prompt = "连接客服成功";
                        source.vipStaffName = "BM2";
                        source.vipStaffWelcomeMsg = "欢迎进入客服系统";
                        String title = getString(2131820747);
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
     * Confirming asks ServiceHelper to enable Bluetooth. The device dialog is not shown from this
     * path.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        ServiceHelper.enableBluetooth(this);
    }

    /**
     * Declining still shows the DeviceDialog created by the click.
     */
    private void onLogoutCancelled(DialogInterface dialog, int which) {
        deviceDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return 2131492902;
    }

    /**
     * The saved index picks an entry of the frequency array, default 3. The abnormal text uses the
     * same array and format string.
     */
    public void updateDailyNotifyText() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        String[] strings = getResources().getStringArray(2130903042);
        mDailyNotifyText.setText(String.format(getString(2131820676), strings[sharedPrefs.getInt("daily_notify_frequency", 3)]));
    }

    /**
     * The dialog is built once and reused. The selection is reset from SharedPrefs on every open,
     * so it shows the saved choice even after a cancel.
     */
    public void showDailyFrequencyPicker() {
        if (null == dailyFrequencyDialog) {
            dailyFrequencyDialog = new OptionPickerDialog<>(this);
            ArrayList<String> strings = new ArrayList<>();
            Collections.addAll(strings, getResources().getStringArray(2130903042));
            dailyFrequencyDialog.setItems(strings);
            dailyFrequencyDialog.setCancelText(getString(2131820723));
            dailyFrequencyDialog.setConfirmText(getString(2131821004));
            dailyFrequencyDialog.setColor(getResources().getColor(2131100572));
        }
        dailyFrequencyDialog.setSelectedOption(SharedPrefs.getInstance().getInt("daily_notify_frequency", 3));
        dailyFrequencyDialog.show();
        // The listener is set after show() on each open and replaces the previous one.
        dailyFrequencyDialog.setOnOptionSelectListener((first, second, third) -> onDailyFrequencySelected(first, second, third));
    }

    /**
     * Same as the daily text, but the default index is 2.
     */
    public void updateAbnormalNotifyText() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance();
        String[] strings = getResources().getStringArray(2130903042);
        mAbnormalNotifyText.setText(String.format(getString(2131820676), strings[sharedPrefs.getInt("abnormal_notify_frequency", 2)]));
    }

    public void showAbnormalFrequencyPicker() {
        if (null == abnormalFrequencyDialog) {
            abnormalFrequencyDialog = new OptionPickerDialog<>(this);
            ArrayList<String> strings = new ArrayList<>();
            Collections.addAll(strings, getResources().getStringArray(2130903042));
            abnormalFrequencyDialog.setItems(strings);
            abnormalFrequencyDialog.setCancelText(getString(2131820723));
            abnormalFrequencyDialog.setConfirmText(getString(2131821004));
            abnormalFrequencyDialog.setColor(getResources().getColor(2131100572));
        }
        abnormalFrequencyDialog.setSelectedOption(SharedPrefs.getInstance().getInt("abnormal_notify_frequency", 2));
        abnormalFrequencyDialog.show();
        abnormalFrequencyDialog.setOnOptionSelectListener((first, second, third) -> onAbnormalFrequencySelected(first, second, third));
    }

    /**
     * Only the first column is used. It is saved as an index into the array the picker shows, so
     * the text can be rebuilt from it.
     */
    private void onDailyFrequencySelected(int first, int second, int third) {
        SharedPrefs.getInstance().putValue("daily_notify_frequency", first);
        updateDailyNotifyText();
    }

    private void onAbnormalFrequencySelected(int first, int second, int third) {
        SharedPrefs.getInstance().putValue("abnormal_notify_frequency", first);
        updateAbnormalNotifyText();
    }

    @Override
    public void onPowerAlarmValue1Changed(int value) {
        SharedPrefs.getInstance().putValue("power_alarm_value1", value);
    }

    @Override
    public void onPowerAlarmValue2Changed(int value) {
        SharedPrefs.getInstance().putValue("power_alarm_value2", value);
    }
}
