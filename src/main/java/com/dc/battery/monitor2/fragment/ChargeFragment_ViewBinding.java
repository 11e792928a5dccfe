/*
 * Connects ChargeFragment's views and click handling for Butter Knife. The constructor finds each
 * id in the source view, casts it and stores it in the fragment's field. It also gives three views
 * a debouncing listener that forwards clicks to onViewClicked. unbind reverses all of this, and a
 * second unbind throws.
 */
package com.dc.battery.monitor2.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.ui.StripeProgress;

public class ChargeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target means the bindings are already gone.
   */
  private ChargeFragment target;

  /**
   * Clickable views are kept here so unbind can detach their listeners after the fragment's fields
   * are nulled.
   */
  private View retestView;

  private View startTestView;

  private View descriptionView;

  @UiThread
  public ChargeFragment_ViewBinding(final ChargeFragment target, View source) {
    this.target = target;

    // Fails with the quoted field description if the id is missing from the layout or has another
    // type, so layout and field types must agree.
    target.mIvRotationPointer = Utils.findRequiredViewAsType(source, R.id.iv_rotation_pointer, "field 'mIvRotationPointer'", ImageView.class);
    target.mLlFirstStep = Utils.findRequiredViewAsType(source, R.id.ll_first_step, "field 'mLlFirstStep'", LinearLayout.class);
    target.mLlSecondStep = Utils.findRequiredViewAsType(source, R.id.ll_second_step, "field 'mLlSecondStep'", LinearLayout.class);
    target.mClChargeResult = Utils.findRequiredViewAsType(source, R.id.cl_charge_result, "field 'mClChargeResult'", ConstraintLayout.class);
    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
    View view;
    // Looked up as a plain View first so one reference serves both the field cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_retest, "field 'mBtnRetest' and method 'onViewClicked'");
    target.mBtnRetest = Utils.castView(view, R.id.btn_retest, "field 'mBtnRetest'", Button.class);
    retestView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main thread
    // has run. A fast double tap therefore reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start_test, "field 'mBtnStartTest' and method 'onViewClicked'");
    target.mBtnStartTest = Utils.castView(view, R.id.btn_start_test, "field 'mBtnStartTest'", Button.class);
    startTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvTestTime = Utils.findRequiredViewAsType(source, R.id.tv_test_time, "field 'mTvTestTime'", TextView.class);
    target.mTvTestState = Utils.findRequiredViewAsType(source, R.id.tv_test_state, "field 'mTvTestState'", TextView.class);
    target.mIdleStripProgress = Utils.findRequiredViewAsType(source, R.id.idle_strip_progress, "field 'mIdleStripProgress'", StripeProgress.class);
    target.mTvIdleTestResult = Utils.findRequiredViewAsType(source, R.id.tv_idle_test_result, "field 'mTvIdleTestResult'", TextView.class);
    target.mHighStripProgress = Utils.findRequiredViewAsType(source, R.id.high_strip_progress, "field 'mHighStripProgress'", StripeProgress.class);
    target.mTvHighTestResult = Utils.findRequiredViewAsType(source, R.id.tv_high_test_result, "field 'mTvHighTestResult'", TextView.class);
    target.mTvIdleTestTip = Utils.findRequiredViewAsType(source, R.id.tv_idle_test_tip, "field 'mTvIdleTestTip'", TextView.class);
    // This view has no field in the fragment; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.cl_description, "method 'onViewClicked'");
    descriptionView = view;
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
    ChargeFragment target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvRotationPointer = null;
    target.mLlFirstStep = null;
    target.mLlSecondStep = null;
    target.mClChargeResult = null;
    target.mFlContainer = null;
    target.mBtnRetest = null;
    target.mBtnStartTest = null;
    target.mTvTestTime = null;
    target.mTvTestState = null;
    target.mIdleStripProgress = null;
    target.mTvIdleTestResult = null;
    target.mHighStripProgress = null;
    target.mTvHighTestResult = null;
    target.mTvIdleTestTip = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // listener classes.
    retestView.setOnClickListener(null);
    retestView = null;
    startTestView.setOnClickListener(null);
    startTestView = null;
    descriptionView.setOnClickListener(null);
    descriptionView = null;
  }
}
