/*
 * Connects RecordFragment's four view fields to the views in its layout by id and clears them
 * again on unbind. findRequiredViewAsType throws if an id is missing or the view has another type,
 * so a layout change without a matching field change fails when the view is created. unbind may
 * run only once: the target is nulled first, so a second call throws.
 */
package com.dc.battery.monitor2.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecordFragment_ViewBinding implements Unbinder {
  private RecordFragment target;

  @UiThread
  public RecordFragment_ViewBinding(RecordFragment target, View source) {
    this.target = target;

    target.mRecordRecycler = Utils.findRequiredViewAsType(source, R.id.record_recycler, "field 'mRecordRecycler'", RecyclerView.class);
    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
    target.mTvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mTvNoData'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordFragment target = this.target;
    // A cleared binding cannot be reused; the target is nulled before the fields so that a
    // repeated call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordRecycler = null;
    target.mFlContainer = null;
    target.mTvNoData = null;
    target.refresh = null;
  }
}
