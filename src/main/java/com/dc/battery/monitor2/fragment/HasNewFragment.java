/*
 * Runs a firmware upgrade. It shows the current and offered versions; on a button press it
 * downloads the firmware file, sends it to the connected monitor over BLE and shows the progress.
 * newInstance stores the version, URL and file type as arguments, which onViewCreated reads.
 * onViewClicked checks the network and the connection, then startDownload saves the file and
 * passes it to bleBluetooth.sendFile. The public result methods post their work with
 * runOnUiThread, so they can be called from any thread. Both end states restore activity
 * interaction and notifications and post a BMMessage of type 20029.
 */
package com.dc.battery.monitor2.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.activity.FirmUpActivity;
import com.dc.battery.monitor2.app.MyApp;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BatteryInfo;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import app.support.BleUtils;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import dialog.LoadingDialog;
import upgrade.FirmwareUpgradeCallback;
import writer.FirmwareWriter;

public class HasNewFragment extends Fragment {

    private Unbinder unbinder;
    @BindView(R.id.current_ver)
    TextView currentVer;
    @BindView(R.id.new_ver)
    TextView newVer;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_process)
    TextView pbValue;
    @BindView(R.id.iv_rocket)
    ImageView ivRocket;
    @BindView(R.id.process_layout)
    LinearLayout processLayout;
    /**
     * 新固件版本号
     */
    private float newVersionNumber;
    /**
     * Read from the arguments in onViewCreated; null until then.
     */
    private String downloadUrl;
    private String fileType;

    /**
     * Created lazily by showProgressDialog and reused for the rest of the fragment's life.
     */
    private LoadingDialog loadingDialog;


    /**
     * Creates the dialog on first use and shows it only if it is hidden, so repeated calls just
     * update the message. The user cannot dismiss it.
     */
    private void showProgressDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(msg);
    }

    /**
     * The request is tagged with this fragment, so onDestroyView can cancel it with cancelTag. The
     * file is written to MyApp.fileDir as bm2_upgrade with the argument's file type as the
     * extension.
     */
    private void startDownload(String url) {
        showLoading();
        GetRequest<File> request = OkGo.get(url);
        request.tag(this)
                .execute(new FileCallback(MyApp.fileDir.getPath(), "bm2_upgrade." + fileType) {
                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        dismissDialog();
                        ToastUtils.showShort(R.string.download_failed);
                        onUpgradeFailed();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {

                        // Without a connected device, the downloaded file goes unused and the
                        // upgrade counts as failed. In both cases the dialog is closed once
                        // sendFile has returned.
                        if (BleService.currentDevice != null && BleService.currentDevice.bleBluetooth != null) {
                            BleService.currentDevice.bleBluetooth.sendFile(response.body(), new FirmwareWriter.WriteProgressCallback() {
                                @Override
                                public void onProgress(float progress) {
                                    setUpgradeProgress(progress);
                                }

                                @Override
                                public void onComplete() {
                                    // Both onComplete here and onUpgradeComplete below lead to
                                    // onUpgradeSuccess.
                                    onUpgradeSuccess();
                                }

                                @Override
                                public void onFailed() {
                                    onUpgradeFailed();
                                }
                            }, new FirmwareUpgradeCallback() {
                                @Override
                                public void onSendProgress(int offset, int length) {
                                    // Sending fills the first half of the bar; for example, offset
                                    // 512 of 1024 gives 25%.
                                    setUpgradeProgress((float) (offset * 50) / length);
                                }

                                @Override
                                public void onPrepare() {

                                }

                                @Override
                                public void onStartSend() {

                                }

                                @Override
                                public void onSendComplete() {

                                }

                                @Override
                                public void onStartVerify() {

                                }

                                @Override
                                public void onVerifyComplete() {

                                }

                                @Override
                                public void onReboot() {

                                }

                                @Override
                                public void onUpgradeComplete() {
                                    onUpgradeSuccess();
                                }

                                @Override
                                public void onReceiveProgress(int receivedLen, int totalLen) {
                                    // Receiving fills the second half of the bar; for example, 512
                                    // of 1024 gives 75%.
                                    setUpgradeProgress((float) (receivedLen * 50) / totalLen + 50.0f);
                                }

                                @Override
                                public void onError(String msg) {
                                    onUpgradeFailed();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            onUpgradeFailed();
                        }
                        dismissDialog();
                    }
                });
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so every exit path can call it.
     */
    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The values travel as fragment arguments under the keys ver, url and fileType, which
     * onViewCreated reads back.
     */
    public static HasNewFragment newInstance(float newVersionNumber, String url, String fileType) {
        HasNewFragment hasNewFragment = new HasNewFragment();
        Bundle arg = new Bundle();
        arg.putFloat("ver", newVersionNumber);
        arg.putString("url", url);
        arg.putString("fileType", fileType);
        hasNewFragment.setArguments(arg);
        return hasNewFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hasnew, container, false);
    }

    private void showLoading() {
        showProgressDialog(getString(R.string.firm_updating));
    }

    @SuppressLint("SetTextI18n")
    private void updateProgress(float progress) {
        progressBar.setProgress((int) progress);
        pbValue.setText(String.format(Locale.ENGLISH, "%.2f%%", progress));
        float percent = progress / 100;
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) ivRocket.getLayoutParams();
        float w = progressBar.getMeasuredWidth() * percent;
        imageParams.setMarginStart((int) (10 + w));
        ivRocket.setLayoutParams(imageParams);
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) pbValue.getLayoutParams();
        textParams.setMarginStart((int) (progressBar.getMeasuredWidth() * percent - (progress == 100 ? 140 : 120)));
        pbValue.setLayoutParams(textParams);
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog, cancels the tagged download and the current device's BLE operations,
        // then releases the view bindings. This stops the transfer this screen started once its
        // view is gone.
        super.onDestroyView();
        dismissDialog();
        OkGo.getInstance().cancelTag(this);
        if (BleService.currentDevice != null && BleService.currentDevice.bleBluetooth != null) {
            BleService.currentDevice.bleBluetooth.cancelOperations();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the dialog is closed here; the download and the transfer are not cancelled.
        dismissDialog();
    }

    @OnClick(R.id.btn_upgrade)
    public void onViewClicked() {
        // Nothing starts without a network or a BLE connection. Notifications are turned off and
        // the activity is made non-interactive for the upgrade; within this class only
        // onUpgradeFailed and onUpgradeSuccess turn them back on.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.network_no);
            return;
        }

        if (!BleService.connected) {
            ToastUtils.showShort(R.string.tips_connect_battery);
            return;
        }
        BleUtils.setNotifyEnabled(false);
        ((FirmUpActivity) getActivity()).setInteractive(false);
        processLayout.setVisibility(View.VISIBLE);
        startDownload(downloadUrl);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        Bundle arg = getArguments();
        // Without arguments the fields stay at 0 and null, so the new version shows as V 0.0 and
        // the download URL is null.
        if (arg != null) {
            newVersionNumber = arg.getFloat("ver");
            downloadUrl = arg.getString("url");
            fileType = arg.getString("fileType");
        }
        // The current version comes from the BatteryInfo stored for the last connected MAC. It is
        // shown as "V" plus the integer version, or "V--" when nothing is stored.
        BatteryInfo batteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(BleUtils.getLastMac());
        if (batteryInfo != null) {
            int ver = batteryInfo.version;
            currentVer.setText(getString(R.string.cur_firm_ver, "V" + ver));
        } else {
            currentVer.setText(getString(R.string.cur_firm_ver, "V--"));
        }
        // The float is appended as it is, so 2.0 shows as "V 2.0".
        newVer.setText("V " + newVersionNumber);

    }


    /**
     * Resets the bar to 0, restores interaction and notifications, hides the progress area and
     * posts a message of type 20029.
     */
    public void onUpgradeFailed() {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(R.string.upgrade_failed);
                updateProgress(0f);
                ((FirmUpActivity) getActivity()).setInteractive(true);
                BleUtils.setNotifyEnabled(true);
                processLayout.setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(new BMMessage<>(20029));
            }
        });
    }

    /**
     * Progress callbacks of the transfer call this directly, so the view update is posted to the
     * UI thread.
     */
    public void setUpgradeProgress(float progress) {

        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProgress(progress);
            }
        });
    }

    /**
     * Saves the new version into the stored BatteryInfo, truncated to an int (2.5 becomes 2);
     * nothing is saved if no info exists for the MAC. It then restores interaction and
     * notifications, posts type 20029 and calls showLastFirmware on FirmUpActivity.
     */
    public void onUpgradeSuccess() {

        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mac = BleUtils.getLastMac();
                BatteryInfo  batteryInfo = BatteryInfoDao.getInstance().getBatteryInfo(mac);
                if (batteryInfo != null) {
                    batteryInfo.version = (int) newVersionNumber;
                    BatteryInfoDao.getInstance().saveBatteryInfo(mac, batteryInfo, false);
                }
                ((FirmUpActivity) getActivity()).setInteractive(true);
                BleUtils.setNotifyEnabled(true);
                EventBus.getDefault().post(new BMMessage<>(20029));
                ((FirmUpActivity) getActivity()).showLastFirmware();
            }
        });
    }
}
