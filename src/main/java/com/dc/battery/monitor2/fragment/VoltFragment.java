/*
 * Shows the latest voltage test: the battery percentage as a wave fill, the test state with an
 * icon, the voltage, the test time and a voltage curve. Results come in two ways: from the
 * presenter through onVoltTestResult, or directly in a bus message, and a further message type
 * asks for a reload. While the status is 4, a background image rotates. A row asking for location
 * is shown unless location is enabled or the BLE service is connected. Buttons open the voltage
 * history or a dialog that leads to the system location settings.
 */
package com.dc.battery.monitor2.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.activity.VoltageHistoryActivity;
import com.dc.battery.monitor2.base.MvpFragment;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.BUPoint;
import com.dc.battery.monitor2.bean.VoltPoint;
import com.dc.battery.monitor2.bean.VoltTestResultBean;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.presenter.VoltTestPresenter;
import com.dc.battery.monitor2.ui.CurveSurfaceView;
import com.scwang.wave.MultiWaveHeader;
import com.umeng.analytics.MobclickAgent;

import app.support.DateFormatter;
import app.support.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dialog.LocationPromptDialog;

import app.callback.VoltTestListener;

public class VoltFragment extends MvpFragment<VoltTestPresenter> implements VoltTestListener {
    @BindView(R.id.wave_pb)
    MultiWaveHeader mWavePb;
    @BindView(R.id.tv_test_time)
    TextView mTvTestTime;
    @BindView(R.id.tv_battery_power)
    TextView mTvBatteryPower;
    @BindView(R.id.iv_wave_bg)
    ImageView mIvWaveBg;
    @BindView(R.id.tv_test_state)
    TextView mTvTestState;
    @BindView(R.id.tv_voltage)
    TextView mTvVoltage;
    @BindView(R.id.curve_sfv)
    CurveSurfaceView curveSfv;
    @BindView(R.id.location_ll)
    LinearLayoutCompat locationLl;

    /**
     * Created in initData, then started or cancelled as the status changes, and cancelled and
     * nulled in onDestroyView; the null checks cover events that arrive after that.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * The palette that updateWave last applied; starting at true means the first working update
     * keeps the layout's own colours.
     */
    private boolean lastWaveFull = true;
    /**
     * Kept so that onDestroyView can dismiss a dialog that is still open.
     */
    private LocationPromptDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_volt;
    }

    @Override
    protected void initData() {
        //旋转动画
        rotateAnimator = ObjectAnimator.ofFloat(mIvWaveBg, "rotation", 0F, 360F);
        // One full turn takes 5000 ms at a constant speed, and it repeats until it is cancelled.
        rotateAnimator.setDuration(5000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Multiplying and dividing by 1000 gives back the current time in milliseconds, which is
        // used as the start of the curve already held by the view.
        long startTime = System.currentTimeMillis() * 1000 / 1000;
        curveSfv.drawCurve(curveSfv.getPoints(), startTime);
        mTvVoltage.setText("--V");
        presenter.loadVoltTestResult();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mWavePb != null && mWavePb.isRunning()) {
            mWavePb.stop();
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        rotateAnimator = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BMMessage event) {
        // Events can arrive while the fragment is detached, when getString and context are not
        // usable.
        if (!isAdded()) return;
        switch (event.type) {
            case 20001:
                // A data value of 100 only hides the location row and returns, so the rotation is
                // left as it is; any other value rechecks the row and stops the rotation.
                if ((int) event.data == 100) {
                    locationLl.setVisibility(View.GONE);
                    return;
                }
                locationLl.setVisibility(ServiceHelper.isLocationEnabled(context) || BleService.connected ?
                        View.GONE : View.VISIBLE);
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    rotateAnimator.cancel();
                }
                break;
            case 20031:
                locationLl.setVisibility(ServiceHelper.isLocationEnabled(context) ||
                        BleService.connected ? View.GONE : View.VISIBLE);
                break;
            case 20004:
                VoltTestResultBean bean = (VoltTestResultBean) event.data;
                updateTestResult(bean);
                drawCurve(bean.buPointList);

                // Rotation runs only for status 4; it starts only when it is not already running,
                // so repeated results do not restart it.
                if (bean.status == 4) {
                    if (rotateAnimator != null && !rotateAnimator.isRunning()) {
                        rotateAnimator.start();
                    }
                } else {
                    if (rotateAnimator != null && rotateAnimator.isRunning()) {
                        rotateAnimator.cancel();
                    }
                }
                break;
            case 20010: //更新UI
                presenter.loadVoltTestResult();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        locationLl.setVisibility(ServiceHelper.isLocationEnabled(context) || BleService.connected ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    private void updateTestResult(VoltTestResultBean bean) {
        // Both texts are made visible first, because status 4 hides the percentage and a null
        // result hides the state.
        mTvBatteryPower.setVisibility(View.VISIBLE);
        mTvTestState.setVisibility(View.VISIBLE);
        // 101 selects the working palette; 102, or 0 for an unlisted status, selects the other
        // one. An unlisted status also leaves the state text and icon as they were.
        int waveState = 0;
        Drawable drawable = null;
        switch (bean.status) {
            case 1:
                waveState = 101;
                mTvTestState.setText(getString(R.string.w_66));
                mTvTestState.setTextColor(getResources().getColor(R.color.color_06C478));
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_testing, context.getTheme());
                break;
            case 2:
                waveState = 102;
                mTvTestState.setText(getString(R.string.w_65));
                mTvTestState.setTextColor(getResources().getColor(R.color.color_FF8900));
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_complate, context.getTheme());
                break;
            case 4:
                mTvBatteryPower.setVisibility(View.INVISIBLE);
                mTvTestState.setText(getString(R.string.w_64));
                mTvTestState.setTextColor(getResources().getColor(R.color.color_06C478));
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_test_dislike, context.getTheme());
                waveState = 101;
                break;
            case 3:
                waveState = 102;
                mTvTestState.setText(getString(R.string.w_67));
                mTvTestState.setTextColor(getResources().getColor(R.color.color_FF402F));
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_test_low, context.getTheme());
                break;
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, ConvertUtils.dp2px(20.0F), ConvertUtils.dp2px(20.0F));
            mTvTestState.setCompoundDrawables(drawable, null, null, null);
            mTvTestState.setCompoundDrawablePadding(ConvertUtils.dp2px(3.0F));
        }
        // Status 4 fills the wave to 100 whatever the reading; for example status 2 with
        // batteryPower 37 gives a progress of 0.37 in the second palette.
        int percent = bean.status == 4 ? 100 : bean.batteryPower;
        updateWave(percent, waveState == 101);
        mTvBatteryPower.setText(bean.batteryPower + "%");
        mTvVoltage.setText(bean.voltage + "V");
        mTvTestTime.setText(String.format(getString(R.string.w_69), DateFormatter.formatDateTimeWithSeconds(bean.testTime)));
    }

    private void drawCurve(List<BUPoint> buPointList) {
        // An empty list leaves the curve as it was drawn.
        if (buPointList.size() == 0) {
            return;
        }
        ArrayList<VoltPoint> points = new ArrayList<>();
        for (int i = 0; i < buPointList.size(); i++) {
            BUPoint buPoint = buPointList.get(i);
            // Points with v of -1 are skipped but keep their index, so if index 1 is -1 the curve
            // gets x values 0 and 2.
            if (buPoint.v != -1) {
                points.add(new VoltPoint(i, buPoint.v, buPoint.t));
            }
        }
        // The start time comes from the first raw point even when that point was skipped.
        curveSfv.drawCurve(points, buPointList.get(0).t);
    }

    @OnClick({R.id.bt_history, R.id.iv_history_icon, R.id.bt_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_history:
            case R.id.iv_history_icon:
                ActivityUtils.startActivity(VoltageHistoryActivity.class);
                MobclickAgent.onEvent(context, "ViewHistoryVoltage");
                break;
            case R.id.bt_set:
                // A new dialog is built on every click; confirming opens the system location
                // settings, and cancelling does nothing here.
                dialog = new LocationPromptDialog(context);
                dialog.show();
                dialog.setTitle(getString(R.string.w_88));
                dialog.setMessage(getString(R.string.w_89));

                dialog.setListener(new LocationPromptDialog.LocationPromptListener() {
                    @Override
                    public void onConfirm() {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    private void updateWave(int percent, boolean isWorking) {
        // Image and colours change only when the working flag flips, not on every update.
        if (lastWaveFull != isWorking) {//切换动画效果,波浪的颜色和背景有转动的图片
            mIvWaveBg.setImageResource(isWorking ?
                    R.drawable.ic_wave_bg : R.drawable.ic_wave_bg_2);
            mWavePb.setStartColorId(isWorking ?
                    R.color.btn_color : R.color.color_FFCA6D);
            mWavePb.setCloseColorId(isWorking ?
                    R.color.color_21D794 : R.color.color_FFB73E);
            lastWaveFull = isWorking;
        }

        float progress = mWavePb.getProgress();
        // Exact float comparison: 50 gives 0.5f, and if the wave already holds 0.5f the animation
        // is not restarted, although any palette swap above has still happened.
        if (progress == percent / 100F) { //先判断,没有更改数据,就不启动动画
            return;
        }

        mWavePb.setProgress(percent / 100F);  //设置波浪的位置
        // Each progress change flips the wave vertically, resets its two layers and restarts it.
        mWavePb.setScaleY(-1f);
        mWavePb.setWaves("0,0,1,1,25\n"
                + "90,0,1,1,25");
        mWavePb.start();
    }


    @Override
    protected VoltTestPresenter createPresenter() {
        return new VoltTestPresenter(this);
    }

    @Override
    public void onVoltTestResult(VoltTestResultBean bean) {
        // A null result resets the screen: an empty wave in the working palette, placeholder
        // texts, the state hidden and an empty curve at the view's current start time.
        if (bean != null) {
            updateTestResult(bean);
            List<BUPoint> buPointList = bean.buPointList;
            if (buPointList.size() > 0) {
                drawCurve(buPointList);
            }
        } else {
            updateWave(0, true);
            mTvVoltage.setText("--V");
            mTvTestTime.setText(R.string.w_73);
            mTvBatteryPower.setText(R.string.w_73);
            mTvBatteryPower.setVisibility(View.VISIBLE);
            mTvTestState.setVisibility(View.INVISIBLE);
            curveSfv.drawCurve(null, curveSfv.getStartTime());
        }
    }
}
