/*
 * Binds the language screen's list into LanguageActivity.recycler and routes both the back and
 * confirm icons to its onViewClicked, which tells them apart by view id. Unbind reverses all of
 * this.
 */
package com.dc.battery.monitor2.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;

public class LanguageActivity_ViewBinding implements Unbinder {
    private LanguageActivity target;

    private View backView;
    private View confirmView;

    @UiThread
    public LanguageActivity_ViewBinding(final LanguageActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the view is missing or is not a RecyclerView, so a layout mismatch surfaces at
        // bind time.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivConfirm, "method 'onViewClicked'");
        confirmView = view;
        // Because this listener is debounced, a rapid double tap on confirm is less likely to run
        // the save-and-restart twice.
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
        // The target is read into a local before the field is cleared so that the activity's
        // recycler reference can still be nulled. A second unbind throws.
        LanguageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler = null;

        // Removing the listeners drops their references to the activity.
        backView.setOnClickListener(null);
        backView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
