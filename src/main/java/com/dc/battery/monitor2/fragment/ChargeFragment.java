/*
 * Runs a two-step charging test on a connected battery monitor and shows the last saved result in
 * one of three stacked panels. The fragment hands itself to ChargeTestPresenter as its
 * ChargeTestListener and asks it for the saved result at start and after some events;
 * onChargeTestResult shows either the first step or the result. Live progress arrives as BMMessage
 * events on the main thread: message 20003 advances the panels and sends the second test command,
 * and message 20001 enables or disables the buttons. showResult picks lithium or lead-acid
 * thresholds from the stored device name, and updateVoltageViews and calcBatteryLevel turn each
 * voltage into a bar level and a text.
 */
package com.dc.battery.monitor2.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.activity.DescriptionActivity;
import com.dc.battery.monitor2.base.MvpFragment;
import com.dc.battery.monitor2.bean.BMMessage;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.ble.BleService;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.presenter.ChargeTestPresenter;
import com.dc.battery.monitor2.ui.StripeProgress;
import com.umeng.analytics.MobclickAgent;

import app.callback.ChargeTestListener;
import app.support.BleUtils;
import app.support.DateFormatter;
import app.support.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import command.BleCommands;

/**
 * 充电测试
 */
public class ChargeFragment
        extends MvpFragment<ChargeTestPresenter>
        implements ChargeTestListener {

    /**
     * Injected by ChargeFragment_ViewBinding and set back to null by its unbind, so these views
     * are only usable while the fragment's view exists.
     */
    @BindView(R.id.ll_first_step) LinearLayout mLlFirstStep;
    @BindView(R.id.ll_second_step) LinearLayout mLlSecondStep;
    @BindView(R.id.cl_charge_result) ConstraintLayout mClChargeResult;
    @BindView(R.id.fl_container) FrameLayout mFlContainer;
    @BindView(R.id.btn_retest) Button mBtnRetest;
    @BindView(R.id.btn_start_test) Button mBtnStartTest;
    @BindView(R.id.tv_test_time) TextView mTvTestTime;
    @BindView(R.id.tv_test_state) TextView mTvTestState;
    @BindView(R.id.idle_strip_progress) StripeProgress mIdleStripProgress;
    @BindView(R.id.tv_idle_test_result) TextView mTvIdleTestResult;
    @BindView(R.id.high_strip_progress) StripeProgress mHighStripProgress;
    @BindView(R.id.tv_high_test_result) TextView mTvHighTestResult;
    @BindView(R.id.iv_rotation_pointer) ImageView mIvRotationPointer;
    @BindView(R.id.tv_idle_test_tip) TextView mTvIdleTestTip;
    /**
     * Built once in initData and reused; swings the pointer while the second test step runs.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Kept so an open confirmation can be dismissed in onDestroy or when a 20001 message with a
     * state other than 100 arrives.
     */
    private AlertDialog confirmDialog;
    /**
     * Set whenever the start command is sent. Cleared when a result bean arrives, or when a
     * non-100 20001 message comes first, which then triggers a reload of the saved result.
     */
    private boolean retestRequested;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_charge;
    }

    @Override
    protected ChargeTestPresenter createPresenter() {
        return new ChargeTestPresenter(this);
    }


    private void showResult(ChargeTestResultBean chargeResult) {
        mTvTestTime.setText(String.format(getString(R.string.test_time),
                DateFormatter.formatDateTimeWithSeconds(chargeResult.testTime)));

        // Status 1 gives the ok colour, text and icon; 2 and 3 give the abnormal ones. Any other
        // status leaves drawable null, so the state text keeps whatever colour, text and icon it
        // had before.
        Drawable drawable = null;
        // charge test result status
        switch (chargeResult.status) {
            case 1:
                mTvTestState.setTextColor(getResources().getColor(R.color.charge_ok));
                mTvTestState.setText(getString(R.string.charge_test_ok));
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.icon_charge_ok, context.getTheme());
                break;
            case 2:
            case 3:
                mTvTestState.setTextColor(getResources().getColor(R.color.charge_abnormal));
                mTvTestState.setText(getString(R.string.charge_test_abnormal));
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.icon_charge_low, context.getTheme());
                break;
        }
        // setCompoundDrawables draws with the drawable's current bounds, so the icon must be given
        // its 20x20 dp size before it is attached.
        if (drawable != null) {
            // 设置图标四周大小
            drawable.setBounds(0, 0,
                    DensityUtils.dp2px(context, 20),
                    DensityUtils.dp2px(context, 20));
            mTvTestState.setCompoundDrawables(drawable, null, null, null);
            mTvTestState.setCompoundDrawablePadding(DensityUtils.dp2px(context, 3));
        }

        // Only the exact name "Li Battery Monitor" for this result's MAC selects lithium limits; a
        // null, empty or any other name falls back to lead-acid.
        String bleName = BatteryInfoDao.getInstance().getBleName(chargeResult.mac);

        if (TextUtils.isEmpty(bleName)) {
            updateVoltageViews(chargeResult, false);
        } else {
            updateVoltageViews(chargeResult, bleName.equals("Li Battery Monitor"));
        }


    }

    /**
     * A row is marked SERIOUS only when its voltage is outside the band and the overall status is
     * not 1; with status 1 even an out-of-band reading shows the ok text. Lithium band is [13.0,
     * 14.7) and lead-acid is [13.5, 14.7). Example: lead-acid idleVolt 13.2 with status 2 gives a
     * SERIOUS bar at level 58 and the idle_volt_low text, while the same reading with status 1
     * gives a NORMAL bar and idle_volt_ok.
     */
    private void updateVoltageViews(ChargeTestResultBean chargeResult, boolean isLi) {
        // charge test result
        if (isLi) {
            if (((chargeResult.idleVolt < 13.0f) || (chargeResult.idleVolt >= 14.7f)) && (chargeResult.status != 1)) {
                mIdleStripProgress.updateProgress(calcBatteryLevel(chargeResult.idleVolt,true), chargeResult.idleVolt, StripeProgress.StripeStatus.SERIOUS, true);
                if (chargeResult.idleVolt < 13.0f) {
                    mTvIdleTestResult.setText(String.format(getString(R.string.idle_volt_low), chargeResult.idleVolt));
                } else if (chargeResult.idleVolt >= 14.7f) {
                    mTvIdleTestResult.setText(String.format(getString(R.string.idle_volt_high), chargeResult.idleVolt));
                }
            } else {
                mIdleStripProgress.updateProgress(calcBatteryLevel(chargeResult.idleVolt, true), chargeResult.idleVolt, StripeProgress.StripeStatus.NORMAL, true);
                mTvIdleTestResult.setText(String.format(getString(R.string.idle_volt_ok), chargeResult.idleVolt));
            }

            if (((chargeResult.highVolt < 13.0f) || (chargeResult.highVolt >= 14.7f)) && (chargeResult.status != 1)) {
                mHighStripProgress.updateProgress(calcBatteryLevel(chargeResult.highVolt,true), chargeResult.highVolt, StripeProgress.StripeStatus.SERIOUS, true);
                if (chargeResult.highVolt < 13.0f) {
                    mTvHighTestResult.setText(String.format(getString(R.string.high_volt_low), chargeResult.highVolt));
                } else if (chargeResult.highVolt >= 14.7f) {
                    mTvHighTestResult.setText(String.format(getString(R.string.high_volt_high), chargeResult.highVolt));
                }
            } else {
                mHighStripProgress.updateProgress(calcBatteryLevel(chargeResult.highVolt, true), chargeResult.highVolt, StripeProgress.StripeStatus.NORMAL, true);
                mTvHighTestResult.setText(String.format(getString(R.string.high_volt_ok), chargeResult.highVolt));
            }

        } else { // 铅酸
            // Same logic as the lithium branch, with 13.5 instead of 13.0 as the lower limit.
            if (((chargeResult.idleVolt < 13.5f) || (chargeResult.idleVolt >= 14.7f)) && (chargeResult.status != 1)) {
                mIdleStripProgress.updateProgress(calcBatteryLevel(chargeResult.idleVolt,false), chargeResult.idleVolt, StripeProgress.StripeStatus.SERIOUS, true);
                if (chargeResult.idleVolt < 13.5f) {
                    mTvIdleTestResult.setText(String.format(getString(R.string.idle_volt_low), chargeResult.idleVolt));
                } else if (chargeResult.idleVolt >= 14.7f) {
                    mTvIdleTestResult.setText(String.format(getString(R.string.idle_volt_high), chargeResult.idleVolt));
                }
            } else {
                mIdleStripProgress.updateProgress(calcBatteryLevel(chargeResult.idleVolt,false), chargeResult.idleVolt, StripeProgress.StripeStatus.NORMAL, true);
                mTvIdleTestResult.setText(String.format(getString(R.string.idle_volt_ok), chargeResult.idleVolt));
            }

            if (((chargeResult.highVolt < 13.5f) || (chargeResult.highVolt >= 14.7f)) && (chargeResult.status != 1)) {
                mHighStripProgress.updateProgress(calcBatteryLevel(chargeResult.highVolt,false), chargeResult.highVolt, StripeProgress.StripeStatus.SERIOUS, true);
                if (chargeResult.highVolt < 13.5f) {
                    mTvHighTestResult.setText(String.format(getString(R.string.high_volt_low), chargeResult.highVolt));
                } else if (chargeResult.highVolt >= 14.7f) {
                    mTvHighTestResult.setText(String.format(getString(R.string.high_volt_high), chargeResult.highVolt));
                }
            } else {
                mHighStripProgress.updateProgress(calcBatteryLevel(chargeResult.highVolt,false), chargeResult.highVolt, StripeProgress.StripeStatus.NORMAL, true);
                mTvHighTestResult.setText(String.format(getString(R.string.high_volt_ok), chargeResult.highVolt));
            }
        }

    }

    /**
     * charge voltage result:
     *  Li-battery: 0 ～ 13.0 ～ 14.7 ～18.0
     *              0 ~ 60% ~ 80% ~ 100%
     *  Lead Bat :  0 ～ 13.5 ～ 14.7 ～ 18.0
     *              0 ~ 60% ~ 80% ~ 100%
     */
    private int calcBatteryLevel(float voltage, boolean isLi){
        // Piecewise linear map whose fractional part is cut off by the int cast. Examples: lithium
        // 14.0 V gives 60 + (int)(1.0 / 1.7 * 20 = 11.76) = 71; lead-acid 16.0 V gives 80 +
        // (int)(1.3 / 3.3 * 20 = 7.88) = 87. Negative input gives 0, and anything above 18 V gives
        // 100.
        int level = 0;
        if(isLi){// li battery
            if(voltage < 0){
                level = 0;
            }else if(voltage <= 13){// 0 ~ 60%
                // At exactly 13.0 V this gives 60, which meets the start of the next segment.
                level = (int) (voltage / 13.0f * 60f);
            }else if(voltage < 14.7f){// 60% ~ 80%
                level = 60 + (int) ((voltage - 13.0f) / (14.7f - 13.0f) * 20f);
            }else if(voltage <= 18){// 80% ~ 100%
                level = 80 + (int) ((voltage - 14.7) / (18.0f - 14.7f) * 20f);
            } else {
                level = 100;
            }
        }else{// lead battery
            if(voltage < 0){
                level = 0;
            }else if(voltage <= 13.5f){// 0 ~ 60%
                level = (int) (voltage / 13.5f * 60f);
            }else if(voltage < 14.7f){// 60% ~ 80%
                level = 60 + (int) ((voltage - 13.5f) / (14.7f - 13.5f) * 20f);
            }else if(voltage <= 18){// 80% ~ 100%
                level = 80 + (int) ((voltage - 14.7f) / (18.0f - 14.7f) * 20f);
            } else {
                level = 100;
            }
        }
        return level;
    }
    /**
     * 显示第几步
     */
    private void showStep(int stepIndex) {
        // Returns without effect when the fragment is not attached, because event handlers and
        // presenter callbacks can call this after the view is gone.
        if (!isAdded()) return;

        // Hiding all three panels first ensures exactly one is visible afterwards. An index other
        // than 0, 1 or 2 leaves all of them hidden.
        mLlFirstStep.setVisibility(View.INVISIBLE);
        mLlSecondStep.setVisibility(View.INVISIBLE);
        mClChargeResult.setVisibility(View.INVISIBLE);

        switch (stepIndex) {
            case 0:
                // Also raises the chosen panel to the top of the FrameLayout's drawing order.
                mFlContainer.bringChildToFront(mLlFirstStep);
                mLlFirstStep.setVisibility(View.VISIBLE);
                break;
            case 1:
                mFlContainer.bringChildToFront(mLlSecondStep);
                mLlSecondStep.setVisibility(View.VISIBLE);
                break;
            case 2:
                mFlContainer.bringChildToFront(mClChargeResult);
                mClChargeResult.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 显示充电测试结果
     *
     * @param result 可能为空
     */
    @Override
    public void onChargeTestResult(ChargeTestResultBean result) {
        // A null result means nothing is saved yet, so the user is sent to the first step.
        if (result == null)
            showStep(0);
        else {
            showStep(2);
            showResult(result);
        }
    }

    @Override
    protected void initData() {
        // 初始化旋转角度
        if (rotateAnimation == null) {
            // Pivots on the view's centre and sweeps 60 degrees in 700 ms each way. REVERSE with
            // INFINITE repeats keeps it swinging until clearAnimation is called. The null check
            // keeps a single instance across repeated initData calls.
            rotateAnimation = new RotateAnimation(-90, -30,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(700);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.REVERSE);
        }

        // Language codes ending in "zh" centre the tip text; every other language aligns it to the
        // start.
        String language = getResources().getConfiguration().locale.getLanguage();
        if (language.endsWith("zh")) {
            mTvIdleTestTip.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        } else {
            mTvIdleTestTip.setGravity(Gravity.START);
        }

        // Only the button backgrounds change here. Clicks still reach onViewClicked, which checks
        // BleService.connected itself.
        if (BleService.connected) {
            mBtnRetest.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_enable_bg_selector, context.getTheme()));
            mBtnStartTest.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_enable_bg_selector, context.getTheme()));

        } else {
            mBtnRetest.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_disable_bg, context.getTheme()));
            mBtnStartTest.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_disable_bg, context.getTheme()));
        }

        presenter.loadChargeResult();
        // Pairs with the unregister in onDestroyView. EventBus rejects a second registration of
        // the same subscriber, so this must not run twice without that unregister in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so a still-open confirmation is not left showing after the fragment is
        // destroyed.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the view rather than in onDestroy, because the handlers write to bound
        // views that are nulled once the view is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery runs this on the UI thread whatever thread posted the message, so views can be
     * changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BMMessage msg) {
        switch (msg.type) {
            case 20001: {
                if (!isAdded()) break;

                // The payload must be an Integer for this type. State 100 enables both buttons and
                // reloads the saved result. Any other state closes an open confirmation and
                // disables the buttons, and reloads only if a start was sent and no result has
                // come back.
                int state = (int) msg.data;
                if (state == 100) {
                    mBtnRetest.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_enable_bg_selector, context.getTheme()));
                    mBtnStartTest.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_enable_bg_selector, context.getTheme()));
                    presenter.loadChargeResult();
                } else {
                    if (confirmDialog != null && confirmDialog.isShowing())
                        confirmDialog.dismiss();

                    mBtnRetest.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_disable_bg, context.getTheme()));
                    mBtnStartTest.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.btn_disable_bg, context.getTheme()));

                    if (retestRequested) {
                        retestRequested = false;
                        presenter.loadChargeResult();
                    }
                }
                break;
            }
            case 20003: {
                LogUtils.j("ChargeFragment: 收到充电测试数据");
                // Integer payloads are step signals. 301 shows the second step, starts the pointer
                // and sends CHARGE_TEST_STEP_TWO; 302 stops the pointer and returns to the first
                // step; other integers do nothing. Any non-Integer payload is cast to
                // ChargeTestResultBean. Unlike 20001, this case does not check isAdded.
                if (msg.data instanceof Integer) {
                    if ((int) msg.data == 301) {
                        LogUtils.j("ChargeFragment: 收到充电测试第一步回复---");
                        showStep(1);
                        mIvRotationPointer.startAnimation(rotateAnimation);
                        BleUtils.sendCommand(BleCommands.CHARGE_TEST_STEP_TWO);
                    } else if ((int) msg.data == 302) {
                        mIvRotationPointer.clearAnimation();
                        showStep(0);
                    }
                } else {
                    mIvRotationPointer.clearAnimation();
                    showStep(2);
                    showResult((ChargeTestResultBean) msg.data);
                    retestRequested = false;
                    LogUtils.j("ChargeFragment: 收到第二步的数据--------" + ((ChargeTestResultBean) msg.data).highVolt);
                }
                break;
            }
            case 20010:
                // Message 20010 only refreshes the saved result.
                presenter.loadChargeResult();
                break;
        }
    }


    @OnClick({R.id.btn_start_test, R.id.btn_retest, R.id.cl_description})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_start_test:
                // Ignored while disconnected. When lastStatus is 4 the start command is sent at
                // once; otherwise it waits for the confirmation's positive button. Both paths set
                // retestRequested.
                if (!BleService.connected) return;

                if (BleUtils.lastStatus == 4) {
                    retestRequested = true;
                    BleUtils.sendCommand(BleCommands.CHARGE_TEST_START);
                } else {
                    confirmDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                            .setMessage(getString(R.string.test_tips))
                            .setPositiveButton(R.string.go_test, (dialog, which) -> onRetestConfirmed(dialog, which))
                            .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                            .create();
                    // The back key can cancel the confirmation, but a touch outside it cannot.
                    confirmDialog.setCancelable(true);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.show();
                }
                break;
            case R.id.btn_retest:
                if (BleService.connected) {
                    // Retest only returns to the first step panel and sends no command; the test
                    // starts when the start button is pressed again.
                    showStep(0);
                }
                break;
            case R.id.cl_description:
                // Logs an analytics event before opening the description screen with the charge
                // test title and text.
                MobclickAgent.onEvent(context, "ViewChargingDesc");
                DescriptionActivity.start(context,
                        getString(R.string.charge_test),
                        getString(R.string.charge_test_des));
                break;
        }
    }

    private void onRetestConfirmed(DialogInterface dialog, int which) {
        // The AlertDialog closes itself after a button click, so only the flag and the start
        // command are needed here.
        retestRequested = true;
        BleUtils.sendCommand(BleCommands.CHARGE_TEST_START);
    }

    /**
     * Static because it only uses the dialog passed in.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
