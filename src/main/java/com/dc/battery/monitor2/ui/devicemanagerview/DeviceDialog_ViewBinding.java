/*
 * Wires DeviceDialog to its layout when the constructor runs, and undoes the wiring in unbind.
 * Each required view is looked up in source, and a missing or mistyped view fails at once. unbind
 * may run only once, and after it the dialog's bound fields are null.
 */
package com.dc.battery.monitor2.ui.devicemanagerview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds DeviceDialog's two lists and refresh layout, and routes the close button to onClick.
 */
public class DeviceDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private DeviceDialog target;

  /**
   * Kept so unbind can detach the close button's listener; the dialog holds no field for it.
   */
  private View viewClose;

  @UiThread
  public DeviceDialog_ViewBinding(final DeviceDialog target, View source) {
    this.target = target;

    View view;
    target.nearDevices = Utils.findRequiredViewAsType(source, R.id.near_devices, "field 'nearDevices'", RecyclerView.class);
    target.notNearbyDevices = Utils.findRequiredViewAsType(source, R.id.not_nearby_devices, "field 'notNearbyDevices'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    viewClose = view;
    // The debouncing listener drops extra clicks that arrive in quick succession before it calls
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDialog target = this.target;
    // A second unbind, or one after the bindings were cleared, throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nearDevices = null;
    target.notNearbyDevices = null;
    target.refresh = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
