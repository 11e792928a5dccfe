/*
 * Screen that shows the activity_software layout; its back view closes the activity through
 * onViewClicked.
 */
package com.dc.battery.monitor2.activity;

import butterknife.OnClick;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.base.BaseActivity;

public class SoftWareActivity extends BaseActivity {

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_software;
    }
}
