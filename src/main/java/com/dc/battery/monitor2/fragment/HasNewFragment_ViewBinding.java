/*
 * Looks up the six views of HasNewFragment by id and fails if any is missing. It connects
 * btn_upgrade to onViewClicked through a debouncing listener, so a quick repeated tap does not
 * trigger a second call. unbind clears the fields and the button's listener, and throws
 * IllegalStateException if called twice.
 */
package com.dc.battery.monitor2.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;

public class HasNewFragment_ViewBinding implements Unbinder {
  private HasNewFragment target;

  /**
   * Kept so that unbind can remove the click listener from the button.
   */
  private View upgradeButton;

  @UiThread
  public HasNewFragment_ViewBinding(final HasNewFragment target, View source) {
    this.target = target;

    View view;
    target.currentVer = Utils.findRequiredViewAsType(source, R.id.current_ver, "field 'currentVer'", TextView.class);
    target.newVer = Utils.findRequiredViewAsType(source, R.id.new_ver, "field 'newVer'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.pbValue = Utils.findRequiredViewAsType(source, R.id.tv_process, "field 'pbValue'", TextView.class);
    target.ivRocket = Utils.findRequiredViewAsType(source, R.id.iv_rocket, "field 'ivRocket'", ImageView.class);
    target.processLayout = Utils.findRequiredViewAsType(source, R.id.process_layout, "field 'processLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_upgrade, "method 'onViewClicked'");
    upgradeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HasNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentVer = null;
    target.newVer = null;
    target.progressBar = null;
    target.pbValue = null;
    target.ivRocket = null;
    target.processLayout = null;

    // Removing the listener drops the button's reference to the fragment, which the anonymous
    // listener holds.
    upgradeButton.setOnClickListener(null);
    upgradeButton = null;
  }
}
