/*
 * Connects WebActivity's title, progress bar and WebView fields to views in a source view, and
 * sends clicks on the back view to onViewClicked(), which takes no argument. unbind clears these
 * fields and the listener, and it throws if called a second time.
 */
package com.dc.battery.monitor2.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.dc.battery.monitor2.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    private View viewBack;

    @UiThread
    public WebActivity_ViewBinding(final WebActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        // The back view gets no activity field; viewBack is kept only so unbind can remove this
        // listener.
        View view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WebActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind throw the exception above.
        this.target = null;

        target.mWebView = null;
        target.progressbar = null;
        target.tvTitle = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
