package com.dc.battery.monitor2.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import base.BaseCallback;
import base.BasePresenter;
import dialog.LoadingDialog;

/**
 * A tab page with a presenter. The layout of getLayoutId() is bound to the page's
 * *_ViewBinding, then initData() runs. context is the host while attached, null otherwise.
 */
public abstract class MvpFragment<P extends BasePresenter<?>> extends BaseFragment implements BaseCallback {
    protected P presenter;
    protected Context context;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    /**
     * Runs once the views are bound.
     */
    protected void initData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initData();
    }

    @Override
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
