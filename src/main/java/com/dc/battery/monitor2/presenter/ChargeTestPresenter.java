/*
 * Fetches the most recent charge test result for the last connected device on an RxJava io thread
 * and hands it to the view on the main thread. A missing result is turned into an error, and the
 * error path passes null, so the view gets either a bean or null.
 */
package com.dc.battery.monitor2.presenter;

import app.support.BleUtils;

import com.dc.battery.monitor2.bean.ChargeTestResultBean;
import com.dc.battery.monitor2.database.ChargeTestDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import base.BasePresenter;

import app.callback.ChargeTestListener;

public class ChargeTestPresenter extends BasePresenter<ChargeTestListener> {

    public ChargeTestPresenter(ChargeTestListener view) {
        super(view);
    }

    /**
     * Runs on the io thread; a null from the DAO becomes onError, so the view gets null instead of
     * a bean.
     */
    private static void emitChargeResult(ObservableEmitter<ChargeTestResultBean> emitter){
        ChargeTestResultBean bean=ChargeTestDao.getInstance().getLatest(BleUtils.getLastMac());
        if (bean!=null){
            emitter.onNext(bean);
        } else {
            emitter.onError(new Throwable());
        }
    }

    private void showChargeResult(ChargeTestResultBean bean){
        view.onChargeTestResult(bean);
    }

    private void showChargeError(Throwable throwable){
        // The throwable is ignored: a missing result and an exception thrown by the DAO inside
        // create both end here as null.
        view.onChargeTestResult(null);
    }

    public void loadChargeResult(){
        // The subscription is kept in the presenter's disposables; subscribeOn moves the query off
        // the caller's thread and observeOn returns the result to the main thread.
        disposables.add(
                Observable.create((ObservableEmitter<ChargeTestResultBean> emitter) -> {
                    emitChargeResult(emitter);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                bean -> {
                                    showChargeResult(bean);
                                },
                                throwable -> {
                                    showChargeError(throwable);
                                }
                        )
        );
    }
}
