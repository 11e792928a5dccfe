package com.dc.battery.monitor2.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.support.LocaleUtils;
import app.support.ServiceHelper;
import dialog.LoadingDialog;
import permission.PermissionUtils;

/**
 * Base of the app's screens: portrait, in the stored language, with the layout of getLayoutId()
 * bound to the fields and clicks of its *_ViewBinding, then initViews(). Holds one loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    /**
     * Runs once the layout is bound.
     */
    protected void initViews() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    /**
     * Shows the loading dialog with msg, or only replaces its text when it is already showing.
     */
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Shows the loading dialog with its default text.
     */
    public void showDefaultLoadingDialog() {
        showLoading(null);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Hands the answer to a runtime-permission request made through PermissionUtils back to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Hands the result of ServiceHelper.pickImages back to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ServiceHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
        unbinder.unbind();
    }
}
