/*
 * Splash screen that decides, from a stored flag, whether the user has already accepted the
 * privacy terms. On first launch it shows a modal privacy dialog and requests the notification
 * permission. Accepting stores the flag, opens MainActivity and starts the analytics SDKs;
 * rejecting just closes the screen. Later launches wait one second and then open MainActivity. The
 * timer and the dialog are held in fields so onDestroy can cancel or close whichever one is still
 * active.
 */
package com.dc.battery.monitor2.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.app.MyApp;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.support.LocaleUtils;
import app.support.ServiceHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import permission.PermissionUtils;

public class StartActivity extends AppCompatActivity {
    /**
     * Set only on the already-accepted path; it stays null on first launch, which is why onDestroy
     * null-checks it.
     */
    private Disposable timerDisposable;
    /**
     * Assigned only by showPrivacyDialog; both click handlers and onDestroy read it.
     */
    private Dialog privacyDialog;

    /**
     * POST_NOTIFICATIONS exists only from Android 13 (TIRAMISU), so older devices skip the
     * request. Passing a null callback ignores the result.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtils.requestWith(this).permissions(Manifest.permission.POST_NOTIFICATIONS).request(null);
        }
    }

    private void showPrivacyDialog() {
        privacyDialog = new Dialog(this, R.style.StartDialogTheme);
        View contentView = View.inflate(this, R.layout.dialog_privacy_option, null);
        contentView.findViewById(R.id.negative).setOnClickListener(this::onRejectClick);
        contentView.findViewById(R.id.positive).setOnClickListener(this::onAgreeClick);
        TextView description = contentView.findViewById(R.id.text);
        // The text is built as consecutive segments. Each setClickSpan and setForegroundColor call
        // styles the segment appended just before it, so the policy and terms links are the two
        // privacy_guide segments.
        SpanUtils.with(description)
                .append(getString(R.string.permission_text))
                .append(getString(R.string.privacy_guide, getString(R.string.privacy_policy)))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Without a connection the page could not load, so a toast is shown and
                        // nothing is opened. The page address is picked by locale through
                        // ServiceHelper.isNonChineseLocale.
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showShort(R.string.tip_network_unavailable);
                            return;
                        }
                        WebActivity.startFromActivity(StartActivity.this,
                                getString(R.string.privacy_policy),
                                ServiceHelper.isNonChineseLocale() ?
                                        "https://doc.vendor.example/bm2/privacy-policy/index.html" :
                                        "https://doc.vendor.example/bm2/privacy-policy/cn/index.html")
                        ;
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Clearing the underline leaves the links marked only by the colour set
                        // just after the span.
                        ds.setUnderlineText(false);
                    }
                })
                .setForegroundColor(getResources().getColor(R.color.negative_yes_success))
                .append(getString(R.string.and))
                .append(getString(R.string.privacy_guide, getString(R.string.term_of_service)))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showShort(R.string.tip_network_unavailable);
                            return;
                        }
                        WebActivity.startFromActivity(StartActivity.this,
                                getString(R.string.term_of_service),
                                ServiceHelper.isNonChineseLocale() ?
                                        "https://doc.vendor.example/bm2/terms-of-service/index.html" :
                                        "https://doc.vendor.example/bm2/terms-of-service/cn/index.html")
                        ;
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                })
                .setForegroundColor(getResources().getColor(R.color.negative_yes_success))
                .append(getString(R.string.permission_warning))
                .create();

        privacyDialog.setContentView(contentView);

        // Both flags are off, so outside taps and the back key cannot close the dialog. The user
        // must pick one of the two buttons.
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setCancelable(false);
        privacyDialog.show();
        // The attributes are changed after show(). If the dialog has no window, the default size
        // is kept.
        Window window = privacyDialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, height fitted to the content, centred on screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    private void initAnalytics() {
        // Analytics and the customer-service SDK are set up on a new plain thread, so this work
        // stays off the main thread. Nothing waits for it or checks the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                UMConfigure.init(MyApp.getInstance(),
                        UMConfigure.DEVICE_TYPE_PHONE,
                        AnalyticsConfig.getChannel(MyApp.getInstance()));
                Unicorn.initSdk();
            }
        }).start();
    }

    /**
     * The flag is not stored, so the dialog appears again on the next launch.
     */
    private void onRejectClick(View view) {
        privacyDialog.dismiss();
        finish();
    }

    private void onAgreeClick(View view) {
        privacyDialog.dismiss();
        // Storing the flag before finishing makes later launches take the timer path in onCreate.
        SPUtils.getInstance().put("first_tip_privacy", true);
        ActivityUtils.startActivity(MainActivity.class);
        initAnalytics();
        finish();
    }


    /**
     * The emitted value is ignored. The tick only triggers the move to MainActivity.
     */
    private void onTimerTick(Long aLong) {
        ActivityUtils.startActivity(MainActivity.class);
        finish();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped through LocaleUtils before the activity uses it, so resource
        // lookups go through that wrapped context.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate so the screen is never laid out in another
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // If a launcher MAIN intent reaches this activity while it is not the task root, the app's
        // task already exists. Finishing here avoids running the splash again on top of it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // getBoolean returns false when the key is missing, so a fresh install counts as not yet
        // accepted.
        boolean privacyAgreed = SPUtils.getInstance().getBoolean("first_tip_privacy");
        if (!privacyAgreed) {
            showPrivacyDialog();
            requestNotificationPermission();
        } else {
            // The one-second wait runs on the io scheduler and is observed on the main thread, so
            // onTimerTick can start an activity and call finish.
            timerDisposable = Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onTimerTick);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending tick from opening MainActivity after this screen is gone.
        if (timerDisposable != null) {
            if (!timerDisposable.isDisposed()) timerDisposable.dispose();
        }
        // Only a dialog that is still showing is dismissed, so the window does not outlive the
        // activity.
        if (privacyDialog != null && privacyDialog.isShowing()) privacyDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so the analytics SDK sees each pause and
        // resume of this screen.
        MobclickAgent.onPause(this);
    }

    // Consumes every key event
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
