package com.dc.battery.monitor2.base;

import android.os.Bundle;

import base.BaseCallback;
import base.BasePresenter;

/**
 * A screen with a presenter: createPresenter() runs before the layout is bound, so initViews()
 * can use it, and the presenter is destroyed with the screen.
 */
public abstract class MvpActivity<P extends BasePresenter<?>> extends BaseActivity implements BaseCallback {
    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
