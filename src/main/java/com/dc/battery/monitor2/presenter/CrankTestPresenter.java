/*
 * Fetches the latest crank test results for the last connected device on an RxJava io thread and
 * delivers the list to the view on the main thread. Only a null list counts as an error, and the
 * error path hands the view null.
 */
package com.dc.battery.monitor2.presenter;

import app.support.BleUtils;

import com.dc.battery.monitor2.bean.CrankTestResultBean;
import com.dc.battery.monitor2.database.CrankTestDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import base.BasePresenter;

import app.callback.CrankTestListener;

public class CrankTestPresenter extends BasePresenter<CrankTestListener> {

    public CrankTestPresenter(CrankTestListener view) {
        super(view);
    }

    private static void emitCrankResults(ObservableEmitter<List<CrankTestResultBean>> emitter){
        List<CrankTestResultBean> list= CrankTestDao.getInstance().queryLatest(BleUtils.getLastMac());
        // An empty list is not null, so it reaches the view as an empty list rather than as null.
        if (list!=null){
            emitter.onNext(list);
        } else {
            emitter.onError(new Throwable());
        }
    }

    private void showCrankResults(List<CrankTestResultBean> list){
        view.onCrankTestResults(list);
    }

    private void showCrankError(Throwable throwable){
        // The error is ignored; a null list from the DAO and any exception raised in the query
        // both reach the view as null.
        view.onCrankTestResults(null);
    }

    public void loadCrankTestResults(){
        // The subscription is kept in the presenter's disposables; subscribeOn moves the query off
        // the caller's thread and observeOn brings the list back to the main thread.
        disposables.add(
                Observable.create((ObservableEmitter<List<CrankTestResultBean>> emitter) -> {
                    emitCrankResults(emitter);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                list -> {
                                    showCrankResults(list);
                                },
                                throwable -> {
                                    showCrankError(throwable);
                                }
                        )
        );
    }
}
