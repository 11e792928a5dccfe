/*
 * Keeps BatteryInfo records in the battery_info table. Each record is stored as a Java-serialized
 * blob in the data column next to its mac string, and every read decodes it again with
 * ObjectInputStream. Each method gets the database from DatabaseManager's singleton on every call.
 * Lookups by mac decode only the first row the query returns, while getAllBatteries reads up to
 * 100 rows and getConnectedMacs builds on it. saveBatteryInfo leaves the choice between insert and
 * update to the caller, and existsByMac is the check a caller can make first. deleteByMac clears
 * one mac's rows from eight tables, including new_his_volt_table, which HistoryVoltDao reads.
 */
package com.dc.battery.monitor2.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dc.battery.monitor2.bean.BatteryInfo;

import app.wear.sync.WearSync;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BatteryInfoDao {

    /**
     * Returns the one shared instance, which InstanceHolder creates the first time this is called.
     */
    public static BatteryInfoDao getInstance() {
        return InstanceHolder.getInstance();
    }

    public void deleteByMac(String mac) {
        // A null or empty mac returns at once and deletes nothing.
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        // The deletes run one after another with no transaction, so an exception stops the ones
        // after it. Tables not yet reached keep this mac's rows, and the error is only printed.
        try {
            DatabaseManager.getInstance().getDatabase().delete("battery_info", "mac=?", new String[]{mac});
            DatabaseManager.getInstance().getDatabase().delete("charge_test", "mac=?", new String[]{mac});
            DatabaseManager.getInstance().getDatabase().delete("crank_test", "mac=?", new String[]{mac});
            DatabaseManager.getInstance().getDatabase().delete("HistoryUpload", "mac=?", new String[]{mac});
            DatabaseManager.getInstance().getDatabase().delete("new_his_volt_table", "mac=?", new String[]{mac});
            DatabaseManager.getInstance().getDatabase().delete("his_volt_info", "mac=?", new String[]{mac});
            DatabaseManager.getInstance().getDatabase().delete("new_record", "mac=?", new String[]{mac});
            DatabaseManager.getInstance().getDatabase().delete("voltage_page", "mac=?", new String[]{mac});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<BatteryInfo> getAllBatteries() {
        // Only the blob is fetched, because the mac is read back from the decoded object.
        String[] columns = new String[]{"data"};

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Returns the newest 100 rows by id, so older rows past the hundredth are never returned.
        Cursor cursor = db.query("battery_info", columns,
                null, null, null, null, "id DESC", "100");

        List<BatteryInfo> batteryInfos = new ArrayList<BatteryInfo>();

        if (cursor != null) {
            while (cursor.moveToNext()) {

                // A cursor without a data column skips the row instead of failing the whole read.
                int dataColumn = cursor.getColumnIndex("data");
                if (dataColumn == -1) {
                    continue;
                }
                // Each row is decoded on its own, and a row that fails is logged and skipped. The
                // list can therefore be shorter than the number of rows.
                byte[] infoBytes = cursor.getBlob(dataColumn);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(infoBytes);
                try {
                    ObjectInputStream infoInput = new ObjectInputStream(byteArrayInputStream);
                    BatteryInfo batteryInfo = (BatteryInfo) infoInput.readObject();

                    batteryInfos.add(batteryInfo);

                    infoInput.close();
                    byteArrayInputStream.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                    LogUtils.j("getAllConnectedBattery: " + "获取所有的已连接电池信息失败---------");
                }
            }

            cursor.close();
        }
        // Returns an empty list, never null, when there are no rows or the cursor is null.
        return batteryInfos;
    }

    /**
     * Joins batteryMac from each stored battery with commas, newest id first. For example, two
     * batteries "A1" and "B2" give "A1,B2", and no batteries give "".
     */
    public String getConnectedMacs() {
        StringBuilder builder = new StringBuilder();
        List<BatteryInfo> infos = getAllBatteries();
        if (infos != null && infos.size() > 0) {
            for (BatteryInfo info : infos
            ) {
                builder.append(info.batteryMac);
                builder.append(",");
            }
        }
        String macs = builder.toString();
        // Removes the single trailing comma left by the loop, so "A1,B2," becomes "A1,B2".
        if (macs.endsWith(",")) {
            macs = macs.substring(0, macs.length() - 1);
        }
        return macs;
    }

    /**
     * Returns null for an empty mac, no matching row, a missing column or a decode failure.
     */
    public BatteryInfo getBatteryInfo(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        String[] columns = new String[]{"data"};
        String selection = "mac = ?";
        String[] selectionArgs = new String[]{mac};

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // The query has no ordering, so if several rows share a mac, the first one SQLite returns
        // is used.
        Cursor cursor = db.query("battery_info", columns, selection, selectionArgs, null, null, null);

        BatteryInfo batteryInfo = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                int dataColumn = cursor.getColumnIndex("data");
                if (dataColumn == -1) {
                    return null;
                }
                byte[] infoBytes = cursor.getBlob(dataColumn);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(infoBytes);
                try {
                    ObjectInputStream infoInput = new ObjectInputStream(byteArrayInputStream);
                    batteryInfo = (BatteryInfo) infoInput.readObject();

                    infoInput.close();
                    byteArrayInputStream.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return batteryInfo;
    }

    /**
     * Returns the stored name, or the mac with its colons removed when none is usable. For
     * example, "AA:BB:CC" gives "AABBCC".
     */
    public String getBatteryName(String batteryMac) {
        if (TextUtils.isEmpty(batteryMac)) {
            return null;
        }
        String[] columns = new String[]{"data"};
        String selection = "mac = ?";
        String[] selectionArgs = new String[]{batteryMac};

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = db.query("battery_info", columns, selection, selectionArgs, null, null, null);

        String batteryName = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                int dataColumn = cursor.getColumnIndex("data");
                if (dataColumn == -1) {
                    return batteryMac.replaceAll(":", "");
                }
                byte[] infoBytes = cursor.getBlob(dataColumn);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(infoBytes);
                try {
                    ObjectInputStream infoInput = new ObjectInputStream(byteArrayInputStream);
                    BatteryInfo batteryInfo = (BatteryInfo) infoInput.readObject();
                    batteryName = batteryInfo.batteryName;

                    infoInput.close();
                    byteArrayInputStream.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        // Takes the fallback when there is no row, the decode fails or the stored name is empty.
        if (TextUtils.isEmpty(batteryName)) {
            return batteryMac.replaceAll(":", "");
        }
        return batteryName;
    }

    /**
     * Unlike getBatteryName, there is no fallback here: a missing row, column or name gives null.
     */
    public String getBleName(String batteryMac) {
        if (TextUtils.isEmpty(batteryMac)) {
            return null;
        }
        String[] columns = new String[]{"data"};
        String selection = "mac = ?";
        String[] selectionArgs = new String[]{batteryMac};

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = db.query("battery_info", columns, selection, selectionArgs, null, null, null);

        String bleName = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                int dataColumn = cursor.getColumnIndex("data");
                if (dataColumn == -1) {
                    return null;
                }
                byte[] infoBytes = cursor.getBlob(dataColumn);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(infoBytes);
                try {
                    ObjectInputStream infoInput = new ObjectInputStream(byteArrayInputStream);
                    BatteryInfo batteryInfo = (BatteryInfo) infoInput.readObject();
                    bleName = batteryInfo.bleName;

                    infoInput.close();
                    byteArrayInputStream.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return bleName;
    }

    /**
     * isNew picks an insert or an update. Because mac is not unique in battery_info, an insert for
     * a mac that already exists adds a second row, and an update for an absent mac changes
     * nothing.
     */
    public void saveBatteryInfo(String batteryMac, BatteryInfo info, boolean isNew) {
        if (TextUtils.isEmpty(batteryMac) || info == null) {
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(info);
            // The stream is flushed before toByteArray, so buffered bytes reach the array.
            objectOutputStream.flush();
            byte[] infoByte = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();
            ContentValues values = new ContentValues();
            if (isNew) {
                values.put("mac", batteryMac);
                values.put("data", infoByte);
                db.insert("battery_info", null, values);
            } else {
                // An update rewrites only the data blob and leaves id and mac as they are.
                values.put("data", infoByte);
                db.update("battery_info", values, "mac = ?", new String[]{batteryMac});
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Called after the try block, so it runs even when serialization threw and nothing was
        // written.
        WearSync.sendDeviceAsync();
    }

    /**
     * True when at least one battery_info row has this mac, and false for a null or empty mac.
     */
    public boolean existsByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }

        String selection = "mac = ?";
        String[] selectionArgs = new String[]{mac};

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        boolean value = false;

        // Null columns selects all of them, but only the row count is used.
        Cursor cursor = db.query("battery_info", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                value = true;
            }
            cursor.close();
        }
        return value;
    }

    /**
     * 内部类实现懒汉单例模式
     */
    private static class InstanceHolder {
        /**
         * Created when the holder class is first initialized, which the JVM does lazily and only
         * once.
         */
        private static BatteryInfoDao instance = new BatteryInfoDao();

        static BatteryInfoDao getInstance() {
            return InstanceHolder.instance;
        }
    }
}
