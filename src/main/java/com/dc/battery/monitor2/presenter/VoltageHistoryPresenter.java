/*
 * Turns a month of raw voltage readings into one abnormal flag per day, and feeds chart points to
 * the view. loadHistory checks the months listed per mac in the integrate_date_list preference to
 * decide whether to send saved flags first. Both paths run on a single-thread executor, and
 * buildMonthHistory rebuilds the flags from new_his_volt_table, saves them to his_volt_info and
 * then lists the month. requestVoltPoints separately reads the readings for a time range on an
 * RxJava io thread and numbers them in two-minute steps.
 */
package com.dc.battery.monitor2.presenter;

import android.database.Cursor;
import android.text.TextUtils;

import app.support.BleUtils;
import app.support.SharedPrefs;

import com.dc.battery.monitor2.R;
import com.dc.battery.monitor2.app.MyApp;
import com.dc.battery.monitor2.bean.HisVoltInfo;
import com.dc.battery.monitor2.bean.HistoricalVoltage;
import com.dc.battery.monitor2.bean.VoltPoint;
import com.dc.battery.monitor2.database.BatteryInfoDao;
import com.dc.battery.monitor2.database.DatabaseManager;
import com.dc.battery.monitor2.database.HisVoltDao;
import com.dc.battery.monitor2.database.HistoryVoltDao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import base.BasePresenter;

import volt.BatteryRecord;

import app.callback.VoltageListener;

public class VoltageHistoryPresenter extends BasePresenter<VoltageListener> {

    /**
     * Single-thread executor: month tasks run one at a time in submission order, and the view's
     * onVoltageGroups is called on this worker thread, not the main thread.
     */
    private ExecutorService executor;

    public VoltageHistoryPresenter(VoltageListener view) {
        super(view);
        executor= Executors.newSingleThreadExecutor();
    }

    /**
     * Linear scan over the points built so far; buildVoltPoints uses it so only the first reading
     * with a given timestamp becomes a point.
     */
    private boolean hasPointAt(List<VoltPoint> points,long time){
        for (VoltPoint p :points){
            if (p.time==time){
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the flags already saved for the month, read by its yyyy-MM key and the mac, without
     * touching the raw table.
     */
    private void loadCachedHistory(final long time,final String mac){

        executor.execute(new Runnable() {
            @Override
            public void run() {
                String monthStr=formatMonth(time);
                HashMap<String, List<BatteryRecord>> map= HisVoltDao.getInstance().queryDayAbnormal(monthStr,mac);
                view.onVoltageGroups(map);
            }
        });

    }

    private void buildHistoryAsync(final long time, final String mac){

        executor.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, List<BatteryRecord>> map=buildMonthHistory(time,mac);
                view.onVoltageGroups(map);
            }
        });

    }

    /**
     * Walks every day of the month of time, reads that day's raw rows and flags the day as
     * abnormal once one reading is below the threshold. Days with no rows get no map entry and no
     * saved row. Returns a map keyed yyyy-MM-dd whose list holds one BatteryRecord built with 1
     * for abnormal or 0.
     */
    private HashMap<String, List<BatteryRecord>> buildMonthHistory(long time, String mac) {
        List<HisVoltInfo> insertList=new ArrayList<>();
        String monthStr=formatMonth(time);
        String blename= BatteryInfoDao.getInstance().getBleName(mac);
        // The BLE name picks the threshold: exactly "Li Battery Monitor" uses 12.8, and any other
        // or empty name uses 12.0.
        boolean isLithium= !TextUtils.isEmpty(blename) && blename.equals("Li Battery Monitor");

        HashMap<String, List<BatteryRecord>> map=new HashMap<>();
        Calendar calendar= Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(time);
        // Truncating to local midnight makes each ltime in the loop a day start.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);

        String format="yyyy-MM-dd";
        SimpleDateFormat sf=new SimpleDateFormat(format, Locale.CHINA);
        // dayNum is the length of the month of time, for example 30 for a 30-day month, so the
        // loop sets DAY_OF_MONTH from 1 through 30.
        int dayNum=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day=1;day<=dayNum;day++){
            calendar.set(Calendar.DAY_OF_MONTH,day);
            long ltime=calendar.getTime().getTime();
            String select="mac = ? and longTime >= ? and longTime<=?";
            // Both bounds are inclusive, so a reading exactly at the next midnight is counted in
            // both days.
            String[] selectArgs=new String[]{mac,ltime+"",(ltime+86400000)+""};
            Cursor cursor= DatabaseManager.getInstance().getDatabase().query(
                    "new_his_volt_table",
                    null,
                    select,
                    selectArgs,
                    null,null,null
            );
            if (cursor!=null){
                if (cursor.getCount()>0){
                    boolean abnormal=false;
                    while (cursor.moveToNext()){
                        int index=cursor.getColumnIndexOrThrow("data");
                        byte[] vals=cursor.getBlob(index);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(vals);
                        try {
                            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                            HistoricalVoltage hisVol = (HistoricalVoltage) objectInputStream.readObject();
                            if (isLithium){
                                if (hisVol.voltage<12.8){
                                    abnormal=true;
                                    // The first low reading settles the day, so the rest of its
                                    // rows are not read.
                                    break;
                                }
                            }else {
                                if (hisVol.voltage<12.0f){
                                    abnormal=true;
                                    break;
                                }
                            }

                            objectInputStream.close();
                            byteArrayInputStream.close();
                        } catch (IOException | ClassNotFoundException e) {
                            // A row that fails to deserialize is skipped; a day whose rows all
                            // fail is saved as normal (0).
                            e.printStackTrace();
                        }
                    }
                    // Only days with at least one row reach here; the map key is that day's date,
                    // since calendar still points at it.
                    List<BatteryRecord> todayList=new ArrayList<>();
                    todayList.add(new BatteryRecord(abnormal?1:0));
                    map.put(sf.format(calendar.getTime()),todayList);
                    HisVoltInfo info=new HisVoltInfo();
                    info.mac=mac;
                    info.time=monthStr;
                    info.day=day;
                    info.abnormal=abnormal?1:0;
                    insertList.add(info);
                }
                cursor.close();
            }
        }

        // The flags are written before the month is listed in prefs, so a month is only listed
        // after its rows have been saved. They replace the month's earlier flags.
        DatabaseManager.getInstance().getDatabase().delete("his_volt_info", "mac = ? and time = ?", new String[]{mac, monthStr});
        HisVoltDao.insertAll(insertList);

        Gson gson=new Gson();
        // integrate_date_list holds a JSON object that maps each mac to a JSON string of its month
        // list, so the list is parsed in a second step. For example, a mac listing month A and
        // rebuilt for month B ends with [A, B].
        String totalListJson= SharedPrefs.getInstance().getString("integrate_date_list",null);
        List<String> singleList;
        Map<String,String> totalMap;
        if (TextUtils.isEmpty(totalListJson)){
            totalMap=new HashMap<>();
            singleList=new ArrayList<>();
        }else {
            totalMap= gson.fromJson(totalListJson,new TypeToken<HashMap<String, String>>(){}.getType());
            String macJson=totalMap.get(mac);
            if (TextUtils.isEmpty(macJson)){
                singleList=new ArrayList<>();
            }else {
                singleList=gson.fromJson(macJson,new TypeToken<List<String>>(){}.getType());
            }
        }
        // The contains check keeps each month listed once per mac, however often the month is
        // rebuilt.
        if (singleList!=null && !singleList.contains(monthStr)){
            singleList.add(monthStr);
        }
        totalMap.put(mac,gson.toJson(singleList));
        String finalJson= gson.toJson(totalMap);
        SharedPrefs.getInstance().putValue("integrate_date_list",finalJson);

        return map;
    }

    /**
     * Gives the yyyy-MM key in the default time zone; the same key is used for his_volt_info rows,
     * the prefs list and queryDayAbnormal.
     */
    public static String formatMonth(long time){
        String format="yyyy-MM";
        SimpleDateFormat sf=new SimpleDateFormat(format, Locale.CHINA);
        Date date=new Date(time);
        return sf.format(date);
    }

    /**
     * The upper bound treats max as a day start and stretches it to one second before the next
     * day. Each kept point's index counts two-minute steps from min, starting at 1: a reading 5
     * minutes after min gives 300000/60000 = 5, then 5/2 = 2 by integer division, plus 1 = 3.
     * Readings in the same two-minute step share an index. A null list gives an empty point list,
     * not an error.
     */
    private void buildVoltPoints(long min, long max, ObservableEmitter<List<VoltPoint>> emitter){
        List<HistoricalVoltage> list= HistoryVoltDao.getInstance().getVoltagesByTimeRange(min,max+86400000-1000,BleUtils.getLastMac());
        List<VoltPoint> points=new ArrayList<>();
        if (list!=null){
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
            simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < list.size(); i++) {
                // The first reading is always kept; later ones are kept only if their exact time
                // is not yet among the points.
                if (i==0){
                    VoltPoint point = new VoltPoint();
                    point.index=(int) ((list.get(i).time-min)/60000/2)+1;
                    point.time=list.get(i).time;
                    point.voltage=list.get(i).voltage;
                    point.date=simpleDateFormat.format(list.get(i).time);
                    points.add(point);
                }else {
                    if (!hasPointAt(points,list.get(i).time)){
                        VoltPoint point = new VoltPoint();
                        point.index=(int) ((list.get(i).time-min)/60000/2)+1;
                        point.time=list.get(i).time;
                        point.voltage=list.get(i).voltage;
                        point.date=simpleDateFormat.format(list.get(i).time);
                        points.add(point);
                    }
                }
            }
        }
        emitter.onNext(points);
    }

    private void showVoltPoints(List<VoltPoint> points){
        view.onVoltPoints(points);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running month task and drops queued ones, and a loadHistory
        // call after this would be rejected by the executor.
        if (executor!=null)
            executor.shutdownNow();
    }

    /**
     * With no last mac, the view gets null. If this month is already listed for the mac, the saved
     * map is sent first, and the month is rebuilt as well, since readings can still arrive for it
     * after it was saved (it was the current month then, or a later history download fills it).
     * Otherwise the month is built from the raw table.
     */
    public void loadHistory(final long time){
        final String mac= BleUtils.getLastMac();
        if (TextUtils.isEmpty(mac)){
            view.onVoltageGroups(null);
        } else {
            String integrateJson= SharedPrefs.getInstance().getString("integrate_date_list",null);
            if (integrateJson!=null){
                Gson gson=new Gson();
                Map<String,String> dateListMap=gson.fromJson(integrateJson,new TypeToken<HashMap<String, String>>(){}.getType());
                if (dateListMap!=null && dateListMap.containsKey(mac)){
                    List<String> singleList=gson.fromJson(dateListMap.get(mac),new TypeToken<List<String>>(){}.getType());
                    String monthStr=formatMonth(time);
                    if (singleList!=null && singleList.contains(monthStr)){
                        // Both tasks go to the same single-thread executor, so the saved map
                        // reaches the view before the rebuilt one.
                        loadCachedHistory(time,mac);
                        buildHistoryAsync(time,mac);
                    } else {
                        buildHistoryAsync(time,mac);
                    }
                } else {
                    buildHistoryAsync(time,mac);
                }
            } else {
                buildHistoryAsync(time,mac);
            }
        }
    }

    /**
     * 查询时间范围内的电压点，按每2分钟编号
     */
    public void requestVoltPoints(long min, long max){
        // showLoading runs on the caller's thread before the query. subscribeOn moves the query to
        // io and observeOn returns the points to the main thread, whatever the order of the two
        // calls.
        view.showLoading(MyApp.getInstance().getString(R.string.hisvolt_loading));
        disposables.add(
                Observable.create((ObservableEmitter<List<VoltPoint>> emitter) ->{
                    buildVoltPoints(min,max,emitter);
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(points -> {
                            showVoltPoints(points);
                        })
        );
    }
}
