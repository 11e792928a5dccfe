/*
 * Keeps voltage test results per device in the voltage_page table. Each VoltTestResultBean is
 * Java-serialized into the data blob beside its mac and an upload flag that saveResult writes as
 * "0". markUploaded sets that flag for every row of a mac, and getUnuploadedResults reads back
 * rows whose flag is still "0". Readers deserialize each blob and print and skip rows that fail.
 * getInstance returns a shared holder instance, though the public constructor also allows separate
 * ones.
 */
package com.dc.battery.monitor2.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dc.battery.monitor2.bean.VoltTestResultBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class VoltageDao {

    public VoltageDao() {
    }

    public static VoltageDao getInstance() {
        return VoltageDao.VoltageDaoHolder.get();
    }

    /**
     * Updates every row stored for mac, not a single result.
     */
    public void markUploaded(String mac, boolean upload) {
        ContentValues values = new ContentValues();
        values.put("upload", upload);
        DatabaseManager.getInstance().getDatabase().update("voltage_page", values, "mac=?",
                new String[]{mac});
    }

    /**
     * Returns results for all devices in the order the query yields them. getColumnIndexOrThrow
     * throws if the data column is absent, and that exception is not caught here.
     */
    public List<VoltTestResultBean> getAllResults() {
        List<VoltTestResultBean> results = new ArrayList<>();
        String[] columns = new String[1];
        columns[0] = "data";
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("voltage_page", columns, null, null, null, null, null);
        if (cursor == null) {
            return results;
        }

        while (cursor.moveToNext()) {
            byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("data"));
            ByteArrayInputStream bi = new ByteArrayInputStream(data);
            try {
                ObjectInputStream oi = new ObjectInputStream(bi);
                results.add((VoltTestResultBean) oi.readObject());
                oi.close();
                bi.close();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Unlike getAllResults, a query or cursor failure is caught here, and the results collected so
     * far are returned.
     */
    public List<VoltTestResultBean> getUnuploadedResults() {
        List<VoltTestResultBean> results = new ArrayList<>();
        String[] columns = new String[]{"data"};
        String[] selectionArgs = new String[1];
        selectionArgs[0] = "0";
        int index;
        try (Cursor cursor = DatabaseManager.getInstance().getDatabase().query("voltage_page", columns, "upload =?", selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                index = cursor.getColumnIndex("data");
                if (index == -1) {
                    continue;
                }
                byte[] data = cursor.getBlob(index);
                ByteArrayInputStream bi = new ByteArrayInputStream(data);
                try {
                    ObjectInputStream oi = new ObjectInputStream(bi);
                    results.add((VoltTestResultBean) oi.readObject());
                    oi.close();
                    bi.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Returns null for a null or empty mac, when there is no row, or when the blob fails to
     * deserialize. When several rows share the mac, only the first one the cursor yields is read.
     */
    public VoltTestResultBean getResultByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        VoltTestResultBean bean = null;
        String[] columns = new String[1];
        columns[0] = "data";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = mac;
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("voltage_page", columns, "mac =?", selectionArgs, null, null, null);
        if (cursor == null) {
            return null;
        }

        if (cursor.moveToFirst()) {
            byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("data"));
            ByteArrayInputStream bi = new ByteArrayInputStream(data);
            try {
                ObjectInputStream oi = new ObjectInputStream(bi);
                bean = (VoltTestResultBean) oi.readObject();
                oi.close();
                bi.close();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        cursor.close();
        return bean;
    }


    /**
     * Serializes result and writes it with replace, with no transaction and no nearby-time check.
     * The return value of replace is not checked. An IOException while serializing is printed and
     * nothing is stored.
     */
    public void saveResult(String mac, VoltTestResultBean result) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(result);
            oo.flush();
            //将ByteArrayOutputStream转换为byte[]
            byte[] bytes = bo.toByteArray();
            oo.close();
            bo.close();
            ContentValues values = new ContentValues();
            values.put("mac", mac);
            values.put("data", bytes);
            values.put("upload", "0");
            database.replace("voltage_page", null, values);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder whose INSTANCE is created by class initialization on the first call to get, giving
     * getInstance a lazily built shared object.
     */
    private static class VoltageDaoHolder {
        private static VoltageDao INSTANCE = new VoltageDao();

        static VoltageDao get() {
            return INSTANCE;
        }

        private VoltageDaoHolder() {
        }
    }
}
