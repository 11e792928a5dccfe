/*
 * Connects an AboutActivity to its layout. The constructor looks up the version TextView and seven
 * clickable views inside source, and keeps the clickable ones in fields so that unbind can reach
 * them later. Every click goes through a debouncing listener to the same
 * target.onViewClicked(View), which has to tell the views apart by the view it receives. unbind
 * must come after construction and may run only once: it detaches every listener and nulls every
 * reference.
 */
package com.dc.battery.monitor2.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its being null is what marks the bindings as
     * cleared.
     */
    private AboutActivity target;
    /**
     * These views are kept only so unbind can remove their listeners; go by the ids assigned
     * below, not the field names, e.g. fastChargeView holds R.id.tvFaq and smartView holds
     * R.id.tvFeedback.
     */
    private View backView;
    private View fastChargeView;
    private View batterySaverView;
    private View privacyPolicyView;
    private View termsOfUseView;
    private View smartView;
    private View standbyView;

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // Throws if R.id.versionApp is absent from source or is not a TextView; the quoted string
        // names the field in that error message.
        target.versionApp = Utils.findRequiredViewAsType(source, R.id.versionApp, "field 'versionApp'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        this.backView = view;
        // The debouncing listener suppresses clicks that follow in quick succession, so a double
        // tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Passes the clicked view rather than an id, so the activity's handler must check
                // which view fired.
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvPrivacy, "method 'onViewClicked'");
        this.privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvUserAgreement, "method 'onViewClicked'");
        this.termsOfUseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvFaq, "method 'onViewClicked'");
        this.fastChargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvFeedback, "method 'onViewClicked'");
        this.smartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvLaunchApp, "method 'onViewClicked'");
        this.standbyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDC, "method 'onViewClicked'");
        this.batterySaverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the field can be cleared first while the activity's fields stay
        // reachable through the local.
        AboutActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.versionApp = null;
            View view = this.backView;
            // Removing the listener drops the anonymous class's captured reference to the
            // activity, so a view that outlives the activity does not keep it alive.
            view.setOnClickListener(null);
            this.backView = null;
            view = this.privacyPolicyView;
            view.setOnClickListener(null);
            this.privacyPolicyView = null;
            view = this.termsOfUseView;
            view.setOnClickListener(null);
            this.termsOfUseView = null;
            view = this.fastChargeView;
            view.setOnClickListener(null);
            this.fastChargeView = null;
            view = this.smartView;
            view.setOnClickListener(null);
            this.smartView = null;
            view = this.standbyView;
            view.setOnClickListener(null);
            this.standbyView = null;
            view = this.batterySaverView;
            view.setOnClickListener(null);
            this.batterySaverView = null;
            return;
        }
        // Reached only when target is already null, that is, on a second unbind call.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
