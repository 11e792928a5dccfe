/*
 * Binds a DescriptionActivity to its layout. It fills tvTitle and tvDes from source and hooks the
 * back view to onViewClicked through a debouncing click listener. unbind reverses this once,
 * clearing both fields and the listener; calling it a second time throws because target is already
 * null.
 */
package com.dc.battery.monitor2.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.dc.battery.monitor2.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DescriptionActivity_ViewBinding implements Unbinder {
    private DescriptionActivity target;
    private View backView;

    @UiThread
    public DescriptionActivity_ViewBinding(final DescriptionActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if its id is missing from source or the view has the wrong type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The activity's handler takes no argument, so the clicked view is dropped.
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DescriptionActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.tvTitle = null;
            target.tvDes = null;
            View view = this.backView;
            // Clearing the listener releases the reference to the activity that the anonymous
            // class holds.
            view.setOnClickListener(null);
            this.backView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
