/*
 * Wires the firmware screen's back icon to FirmUpActivity.onViewClicked and removes that wiring on
 * unbind.
 */
package com.dc.battery.monitor2.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;

public class FirmUpActivity_ViewBinding implements Unbinder {
    private FirmUpActivity target;

    private View backView;

    @UiThread
    public FirmUpActivity_ViewBinding(final FirmUpActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks ivBack, so a missing id fails when the activity is bound
        // rather than on the first click.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        backView = view;
        // The debouncing listener drops clicks that arrive in quick succession.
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
        // A second unbind throws. Clearing the target and the listener releases the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
