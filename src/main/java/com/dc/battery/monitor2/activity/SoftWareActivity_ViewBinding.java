/*
 * Connects the back view of SoftWareActivity's layout to its onViewClicked method, and removes
 * that connection in unbind. No activity fields are assigned, so only the back view is kept.
 */
package com.dc.battery.monitor2.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;

public class SoftWareActivity_ViewBinding implements Unbinder {
  private SoftWareActivity target;

  private View viewBack;

  @UiThread
  public SoftWareActivity_ViewBinding(final SoftWareActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The target's handler takes no arguments, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. Because there are no activity fields to clear, releasing the binding
    // only removes the back listener.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
