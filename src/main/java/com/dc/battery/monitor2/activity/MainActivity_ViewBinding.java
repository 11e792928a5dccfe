/*
 * Binds MainActivity's view fields and click handling to views found under a layout root, and
 * undoes that binding later. The constructor looks up each required view by id and stores it on
 * the target. For the left and right image views it also keeps the view and attaches a listener
 * that forwards clicks to target.onClick. unbind may run only once: it clears the fields and
 * listeners so the views stop pointing back at the activity.
 */
package com.dc.battery.monitor2.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.dc.battery.monitor2.R;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected and rejected.
   */
  private MainActivity target;

  private View viewLeft;

  private View viewRight;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // If the layout lacks this id, the lookup throws with this description in its message, so a
    // missing view fails at bind time instead of as a later null field.
    view = Utils.findRequiredView(source, R.id.left, "field 'mIVLeft' and method 'onClick'");
    target.mIVLeft = Utils.castView(view, R.id.left, "field 'mIVLeft'", ImageView.class);
    viewLeft = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "field 'mIVRight' and method 'onClick'");
    target.mIVRight = Utils.castView(view, R.id.right, "field 'mIVRight'", ImageView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.view_pager2, "field 'viewPager2'", ViewPager2.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local first, so this.target can be cleared before the fields are
    // nulled.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIVLeft = null;
    target.mIVRight = null;
    target.mTvTitle = null;
    target.mProgressBar = null;
    target.viewPager2 = null;
    target.tabLayout = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
  }
}
