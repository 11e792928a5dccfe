/*
 * Binds the version and new_version text views of LastFirmwareFragment and fails when either is
 * missing from the layout. unbind nulls both fields and clears its own target, so a second call
 * throws IllegalStateException.
 */
package com.dc.battery.monitor2.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;

public class LastFirmwareFragment_ViewBinding implements Unbinder {
  private LastFirmwareFragment target;

  @UiThread
  public LastFirmwareFragment_ViewBinding(LastFirmwareFragment target, View source) {
    this.target = target;

    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.newVersion = Utils.findRequiredViewAsType(source, R.id.new_version, "field 'newVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LastFirmwareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
    target.newVersion = null;
  }
}
