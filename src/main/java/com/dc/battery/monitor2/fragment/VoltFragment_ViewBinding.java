/*
 * Connects VoltFragment's eight view fields to its layout by id and sends clicks on the history
 * button, the history icon and the settings button to onViewClicked. Each click goes through a
 * debouncing listener. The three clickable views are kept in fields so that unbind can take their
 * listeners off again. unbind nulls the target first, so it may run only once, then clears every
 * view field and detaches the click listeners.
 */
package com.dc.battery.monitor2.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.ui.CurveSurfaceView;
import com.scwang.wave.MultiWaveHeader;

public class VoltFragment_ViewBinding implements Unbinder {
  private VoltFragment target;

  /**
   * Held only so that unbind can remove the listener set on each of these views.
   */
  private View viewHistory;

  private View viewHistoryIcon;

  private View viewSet;

  @UiThread
  public VoltFragment_ViewBinding(final VoltFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so layout and fields must change together.
    target.mWavePb = Utils.findRequiredViewAsType(source, R.id.wave_pb, "field 'mWavePb'", MultiWaveHeader.class);
    target.mTvTestTime = Utils.findRequiredViewAsType(source, R.id.tv_test_time, "field 'mTvTestTime'", TextView.class);
    target.mTvBatteryPower = Utils.findRequiredViewAsType(source, R.id.tv_battery_power, "field 'mTvBatteryPower'", TextView.class);
    target.mIvWaveBg = Utils.findRequiredViewAsType(source, R.id.iv_wave_bg, "field 'mIvWaveBg'", ImageView.class);
    target.mTvTestState = Utils.findRequiredViewAsType(source, R.id.tv_test_state, "field 'mTvTestState'", TextView.class);
    target.mTvVoltage = Utils.findRequiredViewAsType(source, R.id.tv_voltage, "field 'mTvVoltage'", TextView.class);
    target.curveSfv = Utils.findRequiredViewAsType(source, R.id.curve_sfv, "field 'curveSfv'", CurveSurfaceView.class);
    target.locationLl = Utils.findRequiredViewAsType(source, R.id.location_ll, "field 'locationLl'", LinearLayoutCompat.class);
    view = Utils.findRequiredView(source, R.id.bt_history, "method 'onViewClicked'");
    viewHistory = view;
    // The debouncing listener ignores a click that comes too soon after one already handled, so a
    // quick double tap opens the history or dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_history_icon, "method 'onViewClicked'");
    viewHistoryIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_set, "method 'onViewClicked'");
    viewSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoltFragment target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWavePb = null;
    target.mTvTestTime = null;
    target.mTvBatteryPower = null;
    target.mIvWaveBg = null;
    target.mTvTestState = null;
    target.mTvVoltage = null;
    target.curveSfv = null;
    target.locationLl = null;

    // Removing the listeners drops the anonymous listeners' hold on the fragment held in target.
    viewHistory.setOnClickListener(null);
    viewHistory = null;
    viewHistoryIcon.setOnClickListener(null);
    viewHistoryIcon = null;
    viewSet.setOnClickListener(null);
    viewSet = null;
  }
}
