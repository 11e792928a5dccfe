/*
 * Wires HomeParameterDialog's views into its fields when the constructor runs, and routes four
 * buttons to onViewClicked. Views that are both a field and clickable are looked up once, cast to
 * TextView, and kept in a private field so unbind can remove their listeners. The close button has
 * a listener but no dialog field. unbind clears the fields and the listeners together, and it may
 * run only once.
 */
package com.dc.battery.monitor2.ui.devicemanagerview;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;

/**
 * Binds HomeParameterDialog's views and routes the close, update, delete and reset buttons to
 * onViewClicked.
 */
public class HomeParameterDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. It is nulled first in unbind, which also marks the bindings as
   * cleared.
   */
  private HomeParameterDialog target;

  /**
   * These four clicked views are held here only to detach their listeners in unbind.
   */
  private View viewClose;

  private View viewUpdate;

  private View viewDelete;

  private View viewReset;

  @UiThread
  public HomeParameterDialog_ViewBinding(final HomeParameterDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type. The quoted description names
    // the field or method in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.serialNo = Utils.findRequiredViewAsType(source, R.id.serial_no, "field 'serialNo'", TextView.class);
    // Looked up as a plain View first so the same object can get the click listener and be
    // recorded in viewUpdate.
    view = Utils.findRequiredView(source, R.id.update, "field 'update' and method 'onViewClicked'");
    // Casts the found view to the field's type, failing with the given description if it is not a
    // TextView.
    target.update = Utils.castView(view, R.id.update, "field 'update'", TextView.class);
    viewUpdate = view;
    // Extra clicks in quick succession are dropped before onViewClicked runs, so the handler is
    // not run twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.batteryType = Utils.findRequiredViewAsType(source, R.id.battery_type, "field 'batteryType'", TextView.class);
    target.updateLl = Utils.findRequiredViewAsType(source, R.id.update_ll, "field 'updateLl'", LinearLayoutCompat.class);
    target.updateView = Utils.findRequiredViewAsType(source, R.id.update_view, "field 'updateView'", View.class);
    // Delete uses the same pattern as update: find the view, cast it, keep it, and attach a
    // listener.
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onViewClicked'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Reset follows the same pattern and goes to the same onViewClicked, which tells the buttons
    // apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'onViewClicked'");
    target.reset = Utils.castView(view, R.id.reset, "field 'reset'", TextView.class);
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.socVoltageLl = Utils.findRequiredViewAsType(source, R.id.soc_voltage_ll, "field 'socVoltageLl'", LinearLayoutCompat.class);
    target.batteryTypeSelectLl = Utils.findRequiredViewAsType(source, R.id.battery_type_select_ll, "field 'batteryTypeSelectLl'", LinearLayoutCompat.class);
    // The radio group and its two buttons are bound as separate fields, so code can read the group
    // or either button directly.
    target.customRg = Utils.findRequiredViewAsType(source, R.id.custom_rg, "field 'customRg'", RadioGroup.class);
    target.customWay1 = Utils.findRequiredViewAsType(source, R.id.rbCustomWay1, "field 'customWay1'", RadioButton.class);
    target.customWay2 = Utils.findRequiredViewAsType(source, R.id.rbCustomWay2, "field 'customWay2'", RadioButton.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", NestedScrollView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.qianTv = Utils.findRequiredViewAsType(source, R.id.qian_tv, "field 'qianTv'", TextView.class);
    target.agmTv = Utils.findRequiredViewAsType(source, R.id.agm_tv, "field 'agmTv'", TextView.class);
    target.customTv = Utils.findRequiredViewAsType(source, R.id.custom_tv, "field 'customTv'", TextView.class);
    // btnClose is bound only as a click source; the dialog keeps no field for it.
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onViewClicked'");
    viewClose = view;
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
    HomeParameterDialog target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these run, any use of the dialog's view fields will see null.
    target.tvName = null;
    target.serialNo = null;
    target.update = null;
    target.batteryType = null;
    target.updateLl = null;
    target.updateView = null;
    target.delete = null;
    target.reset = null;
    target.socVoltageLl = null;
    target.batteryTypeSelectLl = null;
    target.customRg = null;
    target.customWay1 = null;
    target.customWay2 = null;
    target.scroll = null;
    target.recycler = null;
    target.qianTv = null;
    target.agmTv = null;
    target.customTv = null;

    // Listeners are removed so the views no longer call back into the unbound dialog.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
  }
}
