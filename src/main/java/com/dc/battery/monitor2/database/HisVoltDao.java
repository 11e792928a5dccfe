/*
 * Writes per-day abnormal-voltage records for a device into his_volt_info and reads back the
 * records for one time value as a map keyed by day string. insertAll writes a whole batch in one
 * transaction and commits it only if every insert succeeds. queryDayAbnormal builds each map key
 * from the date argument plus a zero-padded day number.
 */
package com.dc.battery.monitor2.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dc.battery.monitor2.bean.HisVoltInfo;

import volt.BatteryRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 历史电压的Dao
 */
public class HisVoltDao {

    public static HisVoltDao getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 批量插入历史电压数据
     */
    public static void insertAll(List<HisVoltInfo> list) {
        if (list == null || list.size() <= 0)
            return;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        boolean success = false;
        // The first insert that returns -1 stops the loop and leaves the transaction unmarked, so
        // endTransaction rolls back every row inserted before it.
        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("mac", list.get(i).mac);
            values.put("time", list.get(i).time);
            values.put("day", list.get(i).day);
            values.put("abnormal", list.get(i).abnormal);
            if (db.insert("his_volt_info", null, values) > -1) {
                success = true;
            } else {
                success = false;
                break;
            }
        }
        if (success) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
    }

    /**
     * 加载指定mac地址  指定的某一月的异常数据
     *
     * @param date 日期字符串
     */
    public HashMap<String, List<BatteryRecord>> queryDayAbnormal(String date, String mac) {
        // An empty or null mac gives null; a mac with no matching rows gives an empty map.
        if (TextUtils.isEmpty(mac))
            return null;
        HashMap<String, List<BatteryRecord>> retMap = new HashMap<>();
        String[] selArgs = {mac, date};
        // date is compared with the time column, so it must be in the exact form that insertAll
        // stored.
        String selection = "mac =? and time =?";

        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .query("his_volt_info", null, selection, selArgs, null, null, null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int dayIn = cursor.getInt(cursor.getColumnIndexOrThrow("day"));
                    int abnormal = cursor.getInt(cursor.getColumnIndexOrThrow("abnormal"));
                    String key;
                    // One-digit days are zero-padded: day 7 gives date + "-07" and day 15 gives
                    // date + "-15".
                    if (dayIn < 10)
                        key = date + "-0" + dayIn;
                    else
                        key = date + "-" + dayIn;

                    List<BatteryRecord> records = new ArrayList<>(1);
                    records.add(new BatteryRecord(abnormal));
                    // put replaces any earlier entry for the same key, so a repeated day keeps
                    // only the last row read, and each list holds exactly one record.
                    retMap.put(key, records);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retMap;
    }

    private static class InstanceHolder {
        private static HisVoltDao instance = new HisVoltDao();

        static HisVoltDao getInstance() {
            return instance;
        }
    }
}
