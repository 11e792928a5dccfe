/*
 * Persists trip records for a device, keyed by its mac string, in the new_record table. Each
 * RecordBean is Java-serialized into the data blob, stored beside the mac, its start time in epoch
 * millis (longTime), that time formatted as yyyy-MM-dd (startTime) and an upload flag written as
 * "0". Reads deserialize the blob back; a row that fails to deserialize is printed and skipped, so
 * a list can be shorter than the matching row count. Both save methods first call hasRecordNear,
 * so a record within two minutes of an existing one for the same mac is not stored. markUploaded
 * later changes the flag that getUnuploadedRecords filters on, and one shared instance is reached
 * through getInstance.
 */
package com.dc.battery.monitor2.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dc.battery.monitor2.bean.RecordBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import volt.BatteryRecord;

public class TripDao extends Observable {

    /**
     * Holder class: INSTANCE is built by JVM class initialization the first time get is called, so
     * getInstance hands out one lazily created object.
     */
    private static class TripDaoHolder{
        private static TripDao INSTANCE = new TripDao();

        static TripDao get() {
            return INSTANCE;
        }
    }
    public static TripDao getInstance() {
        return TripDaoHolder.get();
    }

    /**
     * Matches a row by mac plus its exact longTime, passed as the decimal string of the epoch
     * millis, so startTimeLong must equal the RecordBean.startTime that was saved; when nothing
     * matches, nothing is updated.
     */
    public void markUploaded(String mac, String startTimeLong, boolean upload) {
        ContentValues values = new ContentValues();
        values.put("upload", upload);
        DatabaseManager.getInstance().getDatabase().update("new_record", values, "mac=? and longTime=?", new String[]{mac, startTimeLong});
    }

    /**
     * Returns beans from every row whose upload column equals "0". Each bean gets the row's mac
     * copied onto it. A query failure is printed and the beans gathered so far are returned,
     * possibly none.
     */
    public List<RecordBean> getUnuploadedRecords() {
        List<RecordBean> beanList = new ArrayList<>();
        String[] selectionArgs = new String[1];
        selectionArgs[0] = "0";
        try (Cursor cursor = DatabaseManager.getInstance().getDatabase().query("new_record", null, "upload =?", selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                String mac = cursor.getString(cursor.getColumnIndexOrThrow("mac"));
                byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("data"));
                ByteArrayInputStream bi = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream oi = new ObjectInputStream(bi);
                    RecordBean recordBean = (RecordBean) oi.readObject();
                    recordBean.mac = mac; //Bean中额外记录mac地址
                    beanList.add(recordBean);
                    oi.close();
                    bi.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beanList;
    }


    /**
     * Returns null for a null mac. Otherwise it returns that device's records newest first by
     * longTime. Unlike the other readers, it leaves the mac field of each bean as deserialized.
     */
    public List<RecordBean> getRecordsByMac(String mac) {
        if (mac == null) {
            return null;
        }
        byte[] bytes;
        String[] columns = new String[1];
        columns[0] = "data";
        String whereClause = "mac = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = mac;
        int index;
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("new_record", columns, whereClause, whereArgs, null, null, "longTime DESC", null);
        List<RecordBean> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                index = cursor.getColumnIndex("data");
                // A cursor without a data column yields no beans: every row is skipped rather than
                // failing.
                if (index == -1) {
                    continue;
                }
                bytes = cursor.getBlob(index);
                ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
                try {
                    ObjectInputStream oi = new ObjectInputStream(bi);
                    list.add((RecordBean) oi.readObject());
                    oi.close();
                    bi.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * BETWEEN is inclusive at both ends, so start=1000 and end=2000 also returns rows at exactly
     * 1000 and 2000. Results are newest first, each bean gets the given mac, and a null mac
     * returns null.
     */
    public List<RecordBean> getRecordsByTimeRange(long start, long end, String mac) {
        if (mac == null) {
            return null;
        }
        List<RecordBean> records = new ArrayList<>();
        String[] selectionArgs = new String[]{start + "", end + "", mac + ""};
        String[] columns = new String[]{"data"};
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("new_record", columns, "longTime between ? and ? and mac = ?", selectionArgs, null, null, "longTime DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("data");
                if (index == -1) {
                    continue;
                }
                byte[] bytes = cursor.getBlob(index);
                ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
                try {
                    ObjectInputStream oi = new ObjectInputStream(bi);
                    RecordBean bean = (RecordBean) oi.readObject();
                    bean.mac = mac;
                    records.add(bean);
                    oi.close();
                    bi.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return records;
    }

    /**
     * Builds one map entry per calendar day that has at least one record for mac between start and
     * end inclusive. Days are yyyy-MM-dd in the device's default time zone. Each value is a
     * one-element list holding BatteryRecord(0), so the map shows which days have data, not the
     * records themselves. Returns null for a null or empty mac.
     */
    public HashMap<String , List<BatteryRecord>> groupByDate(long start, long end, String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        HashMap<String , List<BatteryRecord>> datas = new HashMap<>();
        String[] selectionArgs = new String[]{start + "", end + "", mac};

        String[] columns = {"longTime"};
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("new_record", columns, "longTime between ? and ? and mac = ?", selectionArgs, null, null, null );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int dateIndex = cursor.getColumnIndex("longTime");
                if (dateIndex == -1) {
                    continue;
                }
                long dateLong = cursor.getLong(dateIndex);
                String key = format.format(new Date(dateLong));
                // Only the first row seen for a day creates its entry; rows at 09:00 and 18:00 on
                // the same day leave a single key.
                if (!datas.containsKey(key)) {
                    List<BatteryRecord> dataList = new ArrayList<>();
                    BatteryRecord data = new BatteryRecord(0);
                    dataList.add(data);
                    datas.put(key, dataList);
                }

            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Reports whether mac has any row whose longTime lies within two minutes (120,000 ms) either
     * side of startTime, both ends inclusive. The first placeholder is the upper bound and the
     * second the lower, so startTime 1,000,000 gives the window 880,000 to 1,120,000. A query
     * error is logged and reported as false, which lets the save methods go on and insert.
     */
    public boolean hasRecordNear(String mac, long startTime) {
        try (Cursor cursor = DatabaseManager.getInstance().getDatabase().query("new_record", null, "mac =? and longTime <=? and longTime >=?", new String[]{mac, (startTime + 2 * 60 * 1000) + "", (startTime - 2 * 60 * 1000) + ""}, null, null, "longTime DESC")) {
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.j("TripDao queryExist Exception:" + e.getMessage());
        }
        return false;
    }


    /**
     * Stores all records for mac in one transaction and skips any that hasRecordNear finds. If a
     * replace returns a negative row id, the loop stops and the transaction is never marked
     * successful, so endTransaction rolls back every row of the batch. A thrown exception, for
     * example while serializing, is printed and rolls back in the same way. An empty mac or a null
     * or empty list stores nothing.
     */
    public void saveRecords(String mac, List<RecordBean> records) {
        if (TextUtils.isEmpty(mac) || records == null || records.size() == 0) {
            return;
        }
        // The cast relies on DateFormat.getInstance returning a SimpleDateFormat. applyPattern
        // switches it to the day-only pattern written into the startTime column.
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("yyyy-MM-dd");
        boolean success = true;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.beginTransaction();
        try {
            for (RecordBean r : records) {
                if (hasRecordNear(mac, r.startTime)) {
                    continue;
                }
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                ObjectOutputStream oo = new ObjectOutputStream(bo);
                oo.writeObject(r);
                oo.flush();
                //将ByteArrayOutputStream转换为byte[]
                byte[] bytes = bo.toByteArray();
                oo.close();
                bo.close();

                ContentValues values = new ContentValues();
                values.put("mac", mac);
                values.put("startTime", (simpleDateFormat.format(r.startTime)));
                values.put("longTime", r.startTime);
                values.put("data", bytes);
                values.put("upload", "0");
                // replace runs SQLite INSERT OR REPLACE and returns -1 on error, which the check
                // below treats as failure of the whole batch.
                long insert = database.replace("new_record", null, values);

                if (insert < 0L) {
                    success = false;
                    break;
                }
            }
            if (success) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Single-record form of saveRecords. The nearby-record check runs before the transaction
     * opens, and the transaction commits only when replace returns a non-negative row id. A
     * serialization exception is printed and nothing is stored.
     */
    public void saveRecord(String mac, RecordBean record) {
        if (TextUtils.isEmpty(mac) || record == null) {
            return;
        }
        if (hasRecordNear(mac, record.startTime)) {
            return;
        }
        boolean success = true;
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        simpleDateFormat.applyPattern("yyyy-MM-dd");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        database.beginTransaction();
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(record);
            oo.flush();
            //将ByteArrayOutputStream转换为byte[]
            byte[] bytes = bo.toByteArray();
            oo.close();
            bo.close();

            ContentValues values = new ContentValues();
            values.put("mac", mac);
            values.put("startTime", simpleDateFormat.format(record.startTime));
            values.put("longTime", record.startTime);
            values.put("data", bytes);
            values.put("upload", "0");
            long insert = database.replace("new_record", null, values);
            if (insert < 0L) {
                success = false;
            }
            if (success) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }
}
