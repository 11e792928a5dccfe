/*
 * Binds VoltageHistoryActivity's view fields to views found in a source view, and sends clicks
 * from seven views to the activity's onViewClicked(View). That method receives the clicked view,
 * so it can tell the seven apart. The constructor fills the activity fields and keeps each
 * clickable view in a private field. unbind later uses those fields to null the activity
 * references and detach the listeners. Construct once and unbind once, since a second unbind
 * throws.
 */
package com.dc.battery.monitor2.activity;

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
import com.dc.battery.monitor2.ui.VoltChart;

public class VoltageHistoryActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null and treats null as the sign that the bindings
     * are already cleared.
     */
    private VoltageHistoryActivity target;

    /**
     * Click-target views are kept only so unbind can remove their listeners; viewItemLay holds
     * img_operation_left and viewDay holds img_operation_help.
     */
    private View viewDays;

    private View viewItemLay;

    private View viewIvRight;

    private View viewDay;

    private View viewTitleLeft;

    private View viewTitleRight;

    private View viewBack;

    @UiThread
    public VoltageHistoryActivity_ViewBinding(final VoltageHistoryActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with the description string when the id is absent from the source, so
        // a layout lacking any of these ids stops construction instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.img_operation_right, "field 'mIvRight' and method 'onViewClicked'");
        target.mIvRight = Utils.castView(view, R.id.img_operation_right, "field 'mIvRight'", ImageView.class);
        viewIvRight = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // handled, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_left, "field 'mTitleLeft' and method 'onViewClicked'");
        target.mTitleLeft = Utils.castView(view, R.id.title_left, "field 'mTitleLeft'", TextView.class);
        viewTitleLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // llLeft and mVoltChart get no click listener, so unbind only nulls them.
        target.llLeft = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'llLeft'", LinearLayoutCompat.class);
        view = Utils.findRequiredView(source, R.id.title_right, "field 'mTitleRight' and method 'onViewClicked'");
        target.mTitleRight = Utils.castView(view, R.id.title_right, "field 'mTitleRight'", TextView.class);
        viewTitleRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The view with id layout fills the field days and also forwards its clicks.
        view = Utils.findRequiredView(source, R.id.layout, "field 'days' and method 'onViewClicked'");
        target.days = Utils.castView(view, R.id.layout, "field 'days'", TextView.class);
        viewDays = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mVoltChart = Utils.findRequiredViewAsType(source, R.id.volt_chart, "field 'mVoltChart'", VoltChart.class);
        // back, img_operation_left and img_operation_help have no activity field; only their
        // listeners are set, and the views are remembered here.
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_operation_left, "method 'onViewClicked'");
        viewItemLay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_operation_help, "method 'onViewClicked'");
        viewDay = view;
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
        // Copying target to a local and clearing the field first makes any later unbind hit the
        // exception.
        VoltageHistoryActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvRight = null;
        target.mTitleLeft = null;
        target.llLeft = null;
        target.mTitleRight = null;
        target.days = null;
        target.mVoltChart = null;

        // Each listener is detached before its view reference is dropped, so the views stop
        // holding callbacks that reach the activity.
        viewIvRight.setOnClickListener(null);
        viewIvRight = null;
        viewTitleLeft.setOnClickListener(null);
        viewTitleLeft = null;
        viewTitleRight.setOnClickListener(null);
        viewTitleRight = null;
        viewDays.setOnClickListener(null);
        viewDays = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewItemLay.setOnClickListener(null);
        viewItemLay = null;
        viewDay.setOnClickListener(null);
        viewDay = null;
    }
}
