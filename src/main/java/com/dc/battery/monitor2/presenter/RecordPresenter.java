package com.dc.battery.monitor2.presenter;

import app.support.BleUtils;

import com.dc.battery.monitor2.bean.RecordBean;
import com.dc.battery.monitor2.database.TripDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import base.BasePresenter;

import volt.BatteryRecord;

import app.callback.RecordListener;

public class RecordPresenter extends BasePresenter<RecordListener> {

    private ExecutorService executor;

    public RecordPresenter(RecordListener view) {
        super(view);
        executor= Executors.newSingleThreadExecutor();
    }

    /**
     * Runs on the executor thread, and the view callback is made from that thread too.
     */
    private void loadMonthRecords(long time){
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // max is time plus the length of time's month, so from the month's first day it reaches
        // the first day of the next month. The 1000l keeps the product in long: 31*86400000 is
        // larger than the int maximum.
        long max=time+calendar.getActualMaximum(Calendar.DAY_OF_MONTH)*24*60*60*1000l;
        // Day 0 rolls back to the last day of the previous month, keeping the time of day from
        // time. For example, time on the 15th with a 30-day previous month gives min = the 30th of
        // that month.
        calendar.set(Calendar.DAY_OF_MONTH,0);
        long min=calendar.getTimeInMillis();
        HashMap<String, List<BatteryRecord>> map= TripDao.getInstance().groupByDate(min,max,BleUtils.getLastMac());
        view.onRecordGroups(map);
    }

    /**
     * A null list becomes an error, which the subscriber turns into a null result for the view.
     */
    private static void emitRecords(ObservableEmitter<List<RecordBean>> emitter){
        List<RecordBean> list= TripDao.getInstance().getRecordsByMac(BleUtils.getLastMac());
        if (list!=null){
            emitter.onNext(list);
        } else {
            emitter.onError(new Throwable());
        }
    }

    private void showRecords(List<RecordBean> list){
        view.onRecords(list);
    }

    private void showRecordError(Throwable throwable){
        view.onRecords(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor!=null){
            executor.shutdownNow();
        }
    }

    /**
     * Loads are queued on one thread and run in call order.
     */
    public void scheduleMonthLoad(long time){
        executor.execute(()->{
            loadMonthRecords(time);
        });
    }

    public void loadRecords(){

        disposables.add(
                Observable.create((ObservableEmitter<List<RecordBean>> emitter) ->{
                    emitRecords(emitter);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (list) -> {
                                    showRecords(list);
                                },
                                (throwable) -> {
                                    showRecordError(throwable);
                                }
                        )
        );
    }
}
