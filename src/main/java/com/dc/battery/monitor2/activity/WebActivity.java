/*
 * Shows one web page inside the app, with a title bar and a loading progress bar. Callers start it
 * through either static helper, which store the title and URL as intent extras. initViews reads
 * those extras, loads the URL and attaches clients. The clients drive the progress bar, fill in
 * the page title when none was given, and hand selected link kinds to other apps. The back key
 * steps through the WebView history first, while the on-screen back button closes the screen at
 * once.
 */
package com.dc.battery.monitor2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.dc.battery.monitor2.R;

import com.dc.battery.monitor2.base.BaseActivity;

public class WebActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.web_view)
    WebView mWebView;

    /**
     * The extras are read back in initViews under the same "title" and "url" keys.
     */
    public static void startFromActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void startFromContext(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context; without it such a call throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // A null or empty title falls back to the app name for now, and onReceivedTitle below
        // replaces it with the page's own title.
        tvTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // newProgress runs from 0 to 100, which matches the default ProgressBar maximum.
                progressbar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String pageTitle) {
                super.onReceivedTitle(webView, pageTitle);
                // This checks the captured extra, not the current text, so a title supplied by the
                // caller is never overwritten by the page title.
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // The bar is reset and shown for each new page because onPageFinished hides it.
                progressbar.setProgress(0);
                progressbar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for a null URL leaves that load to the WebView itself.
                if (url == null) {
                    return false;
                }

                try {
                    // Links with these schemes, or links to the Play store, open in another app
                    // through ACTION_VIEW instead of loading in the WebView.
                    if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮件
                            || url.startsWith("tel:")//电话
                            || url.startsWith("dianping://")//大众点评
                            || url.contains("play.google.com"))//谷歌应用商店
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If starting the intent throws, for example when no app can handle the
                    // scheme, the exception is swallowed and true is still returned, so the
                    // WebView does not try to load the link itself.
                    return true;
                }
                // Every other URL loads in this same WebView and true is returned, so navigation
                // stays in the app.
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The WebView's database files go under the app's "html" database path.
        webSetting.setDatabasePath(getDatabasePath("html").getPath());
        webSetting.setSavePassword(false);
        webSetting.setSupportZoom(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUserAgentString("");
        webSetting.setAllowFileAccess(true);//设置可以访问文件
        webSetting.setAllowFileAccessFromFileURLs(false);//设置js是否可以直接访问本地文件
        webSetting.setAllowUniversalAccessFromFileURLs(false);//设置js是否可以跨域请求
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }


    @Override
    protected void onDestroy() {
        // The WebView is emptied and destroyed before super.onDestroy, and it must not be used
        // after destroy.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();

        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous page while history exists; with none left, the default key
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Unlike the back key, this button closes the screen without walking back through the page
     * history.
     */
    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}
