/*
 * Shows a title and body text passed in through Intent extras. start() packs them under the keys
 * "title" and "des", and initViews() reads the same keys back into the two bound TextViews. The
 * back view just finishes the activity.
 */
package com.dc.battery.monitor2.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.dc.battery.monitor2.R;

import com.blankj.utilcode.util.ScreenUtils;
import com.dc.battery.monitor2.base.BaseActivity;

/**
 * Description: Display a simple description of some content
 *
 * 功能描述：展示某些内容的简单描述
 */
public class DescriptionActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.tv_des)
    TextView tvDes;

    /**
     * Start up this Activity entry
     *
     * 启动此 Activity 入口
     *
     * @param context 上下文
     * @param title 描述的标题
     * @param des 描述的内容
     */
    public static void start(Context context, String title, String des) {
        // The extra keys here must match the ones initViews reads.
        Intent intent = new Intent(context, DescriptionActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("des", des);
        context.startActivity(intent);
    }

    /**
     * This layout must contain R.id.title, R.id.tv_des and R.id.back, because the binding requires
     * all three.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_description;
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void initViews() {
        // getStringExtra returns null for a key that was never put.
        String title = getIntent().getStringExtra("title");
        String des = getIntent().getStringExtra("des");
        // start() does not set this extra, so it stays false unless a caller builds its own
        // Intent.
        boolean isFullScreen = getIntent().getBooleanExtra("isFullScreen", false);

        tvTitle.setText(title);
        tvDes.setText(des);
        if (isFullScreen) {
            ScreenUtils.setFullScreen(this);
        }
    }
}
