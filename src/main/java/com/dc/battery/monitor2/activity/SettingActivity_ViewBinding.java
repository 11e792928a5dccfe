/*
 * Binds SettingActivity's view fields and its onViewClicked handler to views found under a layout
 * root, and undoes that binding later. The constructor first assigns the switches, texts, alarm
 * view and power-alarm frame as plain fields. It then binds the two notification rows, which are
 * both fields and click targets, and after them seven views that only carry clicks. Every click
 * view is kept in a field of this class and receives a listener that passes the clicked view to
 * target.onViewClicked, where the view id decides the action. unbind clears each of these exactly
 * once.
 */
package com.dc.battery.monitor2.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.ui.AlarmView;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a second unbind call sees null and throws.
   */
  private SettingActivity target;

  /**
   * These fields keep the click views so unbind can remove their listeners, including views that
   * are not fields on the activity.
   */
  private View viewDailyLl;

  private View viewAbnormalLl;

  private View viewBack;

  private View viewDeviceManager;

  private View viewSoftware;

  private View viewFirmware;

  private View viewAbout;

  private View viewLanguage;

  private View viewService;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, with its description in the message, if the id is missing from the
    // layout or the view has a different type.
    target.mDailyNotifySwitch = Utils.findRequiredViewAsType(source, R.id.daily_notify_switch, "field 'mDailyNotifySwitch'", SwitchButton.class);
    target.mAbnormalNotifySwitch = Utils.findRequiredViewAsType(source, R.id.abnormal_notify_switch, "field 'mAbnormalNotifySwitch'", SwitchButton.class);
    target.mPowerAlarmSwitch = Utils.findRequiredViewAsType(source, R.id.power_alarm_switch, "field 'mPowerAlarmSwitch'", SwitchButton.class);
    target.mDailyNotifyText = Utils.findRequiredViewAsType(source, R.id.daily_notify_text, "field 'mDailyNotifyText'", TextView.class);
    target.mAbnormalNotifyText = Utils.findRequiredViewAsType(source, R.id.abnormal_notify_text, "field 'mAbnormalNotifyText'", TextView.class);
    target.mAlarmView = Utils.findRequiredViewAsType(source, R.id.alarm_view, "field 'mAlarmView'", AlarmView.class);
    target.language = Utils.findRequiredViewAsType(source, R.id.language, "field 'language'", TextView.class);
    target.mPowerAlarmFl = Utils.findRequiredViewAsType(source, R.id.power_alarm_fl, "field 'mPowerAlarmFl'", FrameLayout.class);
    // This row is both a field and a click source, so it is looked up once and then cast, and the
    // same view object is used for both roles.
    view = Utils.findRequiredView(source, R.id.daily_notify_ll, "field 'mDailyLl' and method 'onViewClicked'");
    target.mDailyLl = Utils.castView(view, R.id.daily_notify_ll, "field 'mDailyLl'", LinearLayoutCompat.class);
    viewDailyLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view through unchanged, because onViewClicked tells the rows apart by
        // getId.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.abnormal_notify_ll, "field 'mAbnormalLl' and method 'onViewClicked'");
    target.mAbnormalLl = Utils.castView(view, R.id.abnormal_notify_ll, "field 'mAbnormalLl'", LinearLayoutCompat.class);
    viewAbnormalLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Back, device manager, software, firmware, about, language and customer service have no
    // activity field, so they are only kept here for listener removal.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_manager, "method 'onViewClicked'");
    viewDeviceManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.software, "method 'onViewClicked'");
    viewSoftware = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.firmware, "method 'onViewClicked'");
    viewFirmware = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onViewClicked'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.language_ll, "method 'onViewClicked'");
    viewLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_service, "method 'onViewClicked'");
    viewService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local so this.target can be cleared first, marking the binding as
    // released before the fields are nulled.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDailyNotifySwitch = null;
    target.mAbnormalNotifySwitch = null;
    target.mPowerAlarmSwitch = null;
    target.mDailyNotifyText = null;
    target.mAbnormalNotifyText = null;
    target.mAlarmView = null;
    target.language = null;
    target.mPowerAlarmFl = null;
    target.mDailyLl = null;
    target.mAbnormalLl = null;

    // Every listener set in the constructor is removed here, so none of the views still refers to
    // the activity after unbinding.
    viewDailyLl.setOnClickListener(null);
    viewDailyLl = null;
    viewAbnormalLl.setOnClickListener(null);
    viewAbnormalLl = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDeviceManager.setOnClickListener(null);
    viewDeviceManager = null;
    viewSoftware.setOnClickListener(null);
    viewSoftware = null;
    viewFirmware.setOnClickListener(null);
    viewFirmware = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
    viewService.setOnClickListener(null);
    viewService = null;
  }
}
