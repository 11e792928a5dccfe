/*
 * Stores historical voltage samples per battery mac in new_his_volt_table. Each sample is a
 * Java-serialized HistoricalVoltage blob kept next to a yyyy-MM-dd day string and a millisecond
 * longTime used for queries. saveVoltages writes a whole batch inside one transaction using
 * replace. Readers query by time range, by day string or newest first, and getMonthlyVoltages
 * calls the range query once per calendar day. getLatestVoltage also keeps a JSON list of macs in
 * SharedPrefs under "history_rollback" and caps the returned time the first time a mac is seen.
 */
package com.dc.battery.monitor2.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dc.battery.monitor2.bean.HistoricalVoltage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.support.SharedPrefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;

/**
 * 存储，读取历史电压数据
 */
public class HistoryVoltDao extends Observable {

    /**
     * Returns the one shared instance, which InstanceHolder creates when first called.
     */
    public static HistoryVoltDao getInstance() {
        return HistoryVoltDao.InstanceHolder.getInstance();
    }

    /**
     * 根据某段时间内的数据
     */
    public List<HistoricalVoltage> getVoltagesByTimeRange(long startTime, long endTime, String mac) {
        // An empty mac gives null, while a valid mac with no rows gives an empty list.
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        String[] columns = new String[]{"data", "strTime"};
        // Both bounds are inclusive, and the times are bound as decimal strings of milliseconds.
        String selection = "mac = ? and longTime >= ? and longTime<=?";
        String[] selectionArgs = new String[]{mac, startTime + "", endTime + ""};

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.query("new_his_volt_table", columns, selection, selectionArgs, null, null, "longTime ASC");

        List<HistoricalVoltage> voltages = new ArrayList<HistoricalVoltage>();

        if (cursor != null) {
            while (cursor.moveToNext()) {

                int dataColumn = cursor.getColumnIndex("data");
                if (dataColumn == -1) {
                    continue;
                }
                byte[] voltageBytes = cursor.getBlob(dataColumn);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(voltageBytes);
                try {
                    ObjectInputStream voltageInput = new ObjectInputStream(byteArrayInputStream);
                    HistoricalVoltage historicalVoltage = (HistoricalVoltage) voltageInput.readObject();
                    // Keeps only voltages from 6 through 20 inclusive, so 12.6 is kept while 5.9
                    // and 20.1 are dropped.
                    if (!(historicalVoltage.voltage > 20 || historicalVoltage.voltage < 6)) {
                        voltages.add(historicalVoltage);
                        voltageInput.close();
                        byteArrayInputStream.close();
                    }
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
        }
        return voltages;
    }

    /**
     * 根据某一天的时间
     *
     * @param strTime yyyy-MM-dd 格式
     */
    public List<HistoricalVoltage> getVoltagesByTime(String mac, String strTime) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        String[] columns = new String[]{"data", "strTime"};
        String selection = "mac = ? and strTime= ?";
        String[] selectionArgs = new String[]{mac, strTime};

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.query("new_his_volt_table", columns, selection, selectionArgs, null, null, "longTime ASC");

        List<HistoricalVoltage> voltages = new ArrayList<HistoricalVoltage>();

        if (cursor != null) {
            while (cursor.moveToNext()) {

                int dataColumn = cursor.getColumnIndex("data");
                if (dataColumn == -1) {
                    continue;
                }
                byte[] voltageBytes = cursor.getBlob(dataColumn);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(voltageBytes);
                try {
                    ObjectInputStream voltageInput = new ObjectInputStream(byteArrayInputStream);
                    HistoricalVoltage historicalVoltage = (HistoricalVoltage) voltageInput.readObject();
                    voltages.add(historicalVoltage);
                    voltageInput.close();
                    byteArrayInputStream.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
        }
        return voltages;
    }

    /**
     * Decodes only the newest row and returns null when there is none or the decode fails.
     */
    public HistoricalVoltage getLatestVoltage(String batteryMac) {
        if (batteryMac == null)
            return null;
        String[] columns = new String[]{"data"};
        String selection = "mac = ?";
        String[] selectionArgs = new String[]{batteryMac};

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // 按照日期降序排序，找到最新的历史电压
        Cursor cursor = db.query("new_his_volt_table", columns, selection, selectionArgs, null, null, "longTime DESC");

        HistoricalVoltage voltage = null;

        if (cursor != null && cursor.moveToFirst()) {

            int dataColumn = cursor.getColumnIndex("data");
            if (dataColumn != -1) {
                byte[] voltageBytes = cursor.getBlob(dataColumn);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(voltageBytes);
                try {
                    ObjectInputStream voltageInput = new ObjectInputStream(byteArrayInputStream);
                    voltage = (HistoricalVoltage) voltageInput.readObject();
                    voltageInput.close();
                    byteArrayInputStream.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The list of macs already seen defaults to "[]" when the preference is unset.
        String json = SharedPrefs.getInstance().getString("history_rollback", "[]");
        Gson gson = new Gson();
        List<String> historyList = gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        if (voltage != null) {
            long time = voltage.time;
            // On the first call for a mac, a time above the fixed cap is lowered to it: any time
            // greater than 1667836800000 becomes 1667836800000. Only the returned object changes,
            // and the stored row is left as it was.
            if (!historyList.contains(batteryMac)) {
                if (time > 1667836800000L) {
                    voltage.time = 1667836800000L;
                }
            }
        }
        // 不管是不是有数据都记录已经回滚时间
        if (!historyList.contains(batteryMac)) {
            // The mac is recorded even when no sample was found, so a mac whose first call had no
            // data is never capped later.
            historyList.add(batteryMac);
        }
        SharedPrefs.getInstance().putValue("history_rollback", gson.toJson(historyList));

        return voltage;
    }

    /**
     * Scans from newest to oldest and stops at the first sample of type 2 or 3. Type 2 returns its
     * time, type 3 returns -1, and other types are skipped. For example, newest types [1, 1, 2]
     * give the time of the type 2 sample, while [1, 3, 2] give -1.
     */
    public long getLatestTypeTime(String batteryMac) {
        long latestTime = -1;
        if (batteryMac == null)
            return latestTime;
        String[] columns = new String[]{"data"};
        String selection = "mac = ?";
        String[] selectionArgs = new String[]{batteryMac};

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // 按照日期降序排序，找到最新的历史电压
        Cursor cursor = db.query("new_his_volt_table", columns, selection, selectionArgs, null, null, "longTime DESC");

        HistoricalVoltage voltage = null;

        if (cursor != null) {
            while (cursor.moveToNext()) {

                int dataColumn = cursor.getColumnIndex("data");
                if (dataColumn == -1) {
                    continue;
                }
                byte[] voltageBytes = cursor.getBlob(dataColumn);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(voltageBytes);
                try {
                    ObjectInputStream voltageInput = new ObjectInputStream(byteArrayInputStream);
                    voltage = (HistoricalVoltage) voltageInput.readObject();
                    switch (voltage.type) {
                        case 3:
                            break;
                        case 2:
                            latestTime = voltage.time;
                            break;
                        default:
                            voltageInput.close();
                            byteArrayInputStream.close();
                            // Moves on to the next row, so the break after the switch is reached
                            // only for types 2 and 3.
                            continue;
                    }
                    // Exits the while loop, not just the switch, ending the scan.
                    break;
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        // Also -1 for a null mac or when no row has type 2 or 3.
        return latestTime;
    }


    /**
     * Builds one inner list for each day of the month that has at least one in-range voltage. Days
     * with no data are left out, so a list's position does not equal its day of month.
     */
    public List<List<HistoricalVoltage>> getMonthlyVoltages(String batteryMac, long timeInMills) {
        List<List<HistoricalVoltage>> monthData = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        // 设置需要查询的月份
        cal.setTimeInMillis(timeInMills);
        // Each day window starts at midnight, whatever the time of day of timeInMills.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // 获取当月的所有天数
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 列出当月的所有日期
        for (int i = 1; i <= days; i++) {
            // Changing only the day keeps the midnight set above, so each window starts at that
            // day's local midnight.
            cal.set(Calendar.DAY_OF_MONTH, i);
            Date date = cal.getTime();
            // Each window spans 24 * 60 * 60 * 1000 = 86,400,000 ms from the day's start, with
            // both ends inclusive.
            List<HistoricalVoltage> dailyVoltages = getVoltagesByTimeRange(date.getTime(), date.getTime() + 24 * 60 * 60 * 1000, batteryMac);
            if (dailyVoltages != null && !dailyVoltages.isEmpty()) {
                monthData.add(dailyVoltages);
            }
        }
        return monthData;
    }

    public void saveVoltages(String mac, List<HistoricalVoltage> historicalVoltages) {
        // A null or empty mac or list returns without opening a transaction.
        if (TextUtils.isEmpty(mac) || historicalVoltages == null || historicalVoltages.size() == 0) {
            return;
        }

        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getInstance();
        // The pattern makes strTime match the day strings getVoltagesByTime looks for, formatted
        // in the device's default time zone.
        format.applyPattern("yyyy-MM-dd");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // 构建一个事物
        db.beginTransaction();
        try {
            boolean allSaved = true;
            for (int i = 0; i < historicalVoltages.size(); i++) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(historicalVoltages.get(i));
                objectOutputStream.flush();
                byte[] voltageByte = byteArrayOutputStream.toByteArray();
                objectOutputStream.close();
                byteArrayOutputStream.close();
                ContentValues values = new ContentValues();
                values.put("mac", mac);
                values.put("strTime", format.format(historicalVoltages.get(i).time));
                values.put("longTime", historicalVoltages.get(i).time);
                values.put("data", voltageByte);
                // replace overwrites any row with the same (mac,longTime), so saving the same
                // sample again updates it instead of failing. A failure returns -1.
                long rowId = db.replace("new_his_volt_table", null, values);

                // The first failed row stops the loop and leaves the transaction unmarked, so none
                // of this batch is committed.
                if (rowId < 0) {
                    allSaved = false;
                    break;
                }
            }
            // 标记事物成功，在结束事物的时候会提交事物
            if (allSaved) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always runs, and commits only when setTransactionSuccessful was reached.
            db.endTransaction();
        }
    }

    /**
     * 内部类实现懒汉单例模式
     */
    private static class InstanceHolder {
        /**
         * Created once, when the holder class is first initialized on the first getInstance call.
         */
        private static HistoryVoltDao instance = new HistoryVoltDao();

        static HistoryVoltDao getInstance() {
            return HistoryVoltDao.InstanceHolder.instance;
        }
    }
}
