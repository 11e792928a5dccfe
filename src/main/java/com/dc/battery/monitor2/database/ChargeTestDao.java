/*
 * Stores charge test results in the charge_test table as Java-serialized blobs, with the device
 * mac, test_time and an upload flag in separate columns, and reads them back. save serializes a
 * bean and inserts it with upload set to "0". The query methods select rows, deserialize the data
 * column, and skip any row whose bytes fail to read back. updateUploadStatus changes the upload
 * flag for one mac and test_time pair. Every call goes through the shared DatabaseManager
 * connection, which opens lazily on first use.
 */
package com.dc.battery.monitor2.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.blankj.utilcode.util.LogUtils;
import com.dc.battery.monitor2.bean.ChargeTestResultBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChargeTestDao {

    /**
     * Returns the single instance, which InstanceHolder creates the first time its class is
     * touched.
     */
    public static ChargeTestDao getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Matches on exact equality, so timeStamp should be the decimal form of the startTime given to
     * save; for example, pass "1700" for a row saved with startTime 1700.
     */
    public void updateUploadStatus(String mac, String timeStamp, boolean isUploaded) {
        ContentValues values = new ContentValues();
        // The boolean is stored as 1 or 0, so a row set to false matches queryNotUploaded's "0"
        // filter again.
        values.put("upload", isUploaded);
        DatabaseManager.getInstance().getDatabase().update("charge_test",
                values,
                "mac=? and test_time=?",
                new String[]{mac, timeStamp});
    }

    /**
     * 查询所有的充电测试数据 按照统一个表示，在同一个时间戳下的可以排列在一起
     */
    public List<ChargeTestResultBean> queryAll() {
        // Rows come newest first (test_time DESC), and a bean equal to one already in the list is
        // dropped, so the newest copy is the one kept; what counts as equal is decided by the
        // bean's own equals.
        List<ChargeTestResultBean> retList = new ArrayList<>();
        try{
            try (Cursor cursor = DatabaseManager.getInstance().getDatabase()
                    .query("charge_test", null, null, null, null, null, "test_time DESC")) {
                while (cursor.moveToNext()) {
                    // The index is looked up for every row; a cursor with no data column produces
                    // no beans and an empty list.
                    int blobIndex = cursor.getColumnIndex("data");
                    if (blobIndex == -1)
                        continue;
                    byte[] buffer = cursor.getBlob(blobIndex);
                    ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                    try {
                        ObjectInputStream ois = new ObjectInputStream(bis);
                        // IOException and ClassNotFoundException skip only this row; a blob
                        // holding some other class fails the cast with ClassCastException, which
                        // the inner catch does not handle.
                        ChargeTestResultBean bean = (ChargeTestResultBean) ois.readObject();
                        if (!retList.contains(bean)) {
                            retList.add(bean);
                        }
                        ois.close();bis.close();
                    } catch (IOException | ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retList;
    }


    /**
     * 查询最近一组的测试数据
     */
    public ChargeTestResultBean getLatest(String mac) {
        // A null mac, no matching row, or a blob that fails to deserialize all give null.
        if (mac == null)
            return null;
        String[] selColumns = {"data"};
        String sortOrder = "test_time DESC";
        String selection = "mac =?";
        String[] selArg = {mac};

        // The DESC sort puts the newest row for this mac first, so moveToFirst reads only that
        // row.
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("charge_test",
                selColumns, selection, selArg, null, null, sortOrder);
        ChargeTestResultBean retBean = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ObjectInputStream ois;
                int blobIndex = cursor.getColumnIndex("data");
                if (blobIndex == -1)
                    return retBean;
                byte buffer[] = cursor.getBlob(blobIndex);
                ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                try {
                    ois = new ObjectInputStream(bis);
                    retBean = (ChargeTestResultBean) ois.readObject();
                    ois.close();
                    bis.close();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                    LogUtils.j("getLatest2Beans: 读取启动测试数据失败---------");
                }
            }
            cursor.close();
        }
        return retBean;
    }

    /**
     * 查询未上传的充电测试数据
     */
    public List<ChargeTestResultBean> queryNotUploaded() {
        List<ChargeTestResultBean> retList = new ArrayList<>();
        // No sort order is given, so rows come back in whatever order SQLite yields.
        String sortOrder = null;
        String selection = "upload =?";
        // Matches the "0" that save writes; a row leaves this result once updateUploadStatus sets
        // it to true.
        String[] selArg = {"0"};
        try {
            try (Cursor cursor = DatabaseManager.getInstance().getDatabase()
                    .query("charge_test", null, selection, selArg, null, null, sortOrder)) {
                while (cursor.moveToNext()) {
                    int blobIndex = cursor.getColumnIndex("data");
                    if (blobIndex == -1)
                        continue;
                    byte[] buffer = cursor.getBlob(blobIndex);
                    ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                    try {
                        ObjectInputStream ois = new ObjectInputStream(bis);
                        ChargeTestResultBean bean = (ChargeTestResultBean) ois.readObject();
                        // Unlike queryAll, this method does no duplicate check, so equal beans
                        // from different rows all appear.
                        retList.add(bean);
                        ois.close();
                        bis.close();
                    } catch (IOException | ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retList;
    }

    /**
     * 根据时间条件查询数据表
     *
     * @param mac        mac地址
     * @param beginStamp 起始时间戳
     * @param endStamp   结束时间戳
     * @return 返回查询结果列表
     */
    public List<ChargeTestResultBean> queryByTimeRange(String mac, long beginStamp, long endStamp) {
        // A null mac gives null rather than an empty list, so callers must handle both.
        if (mac == null)
            return null;

        String[] selColumns = {"data"};
        String sortOrder = "test_time DESC";
        // BETWEEN includes both ends: a beginStamp of 1000 and an endStamp of 2000 match test_time
        // values 1000, 1500 and 2000.
        String selection = "mac =? and test_time between ? and ?";
        // The longs are bound as decimal strings, for example "1000".
        String[] selArg = {mac, "" + beginStamp, "" + endStamp};

        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .query("charge_test", selColumns, selection, selArg, null, null, sortOrder);
        List<ChargeTestResultBean> retList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int blobIndex = cursor.getColumnIndex("data");
                if (blobIndex == -1)
                    continue;
                byte buffer[] = cursor.getBlob(blobIndex);

                ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bis);
                    ChargeTestResultBean bean = (ChargeTestResultBean) ois.readObject();
                    ois.close();
                    bis.close();
                    // A bean is added only after it deserializes without an exception; rows that
                    // fail are skipped and leave no gap marker.
                    retList.add(bean);
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return retList;
    }


    /**
     * 保存充电测试数据到数据库
     *
     * @param mac       mac地址
     * @param startTime 保存的时间戳
     * @param bean      充电测试数据
     */
    public void save(String mac, long startTime, ChargeTestResultBean bean) {
        // Nothing is written for a null mac, a null bean, or a startTime of zero or less.
        if (mac == null || startTime <= 0 || bean == null)
            return;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(bean);
            // Flushing before toByteArray makes buffer hold the complete object stream, not just
            // what the stream had buffered so far.
            oos.flush();
            byte[] buffer = bos.toByteArray();
            oos.close();
            bos.close();

            ContentValues values = new ContentValues();
            values.put("mac", mac);
            values.put("test_time", startTime);
            values.put("data", buffer);
            values.put("upload", "0");
            // insert returns the new row id, or -1 when it fails, so the log shows false for a
            // failed insert.
            long rows = DatabaseManager.getInstance().getDatabase().insert("charge_test", null, values);
            LogUtils.j("save: 保存充电测试数据成功：" + (rows > 0));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy holder: the JVM builds instance once, when getInstance first loads this class.
     */
    private static class InstanceHolder {
        private static ChargeTestDao instance = new ChargeTestDao();

        static ChargeTestDao getInstance() {
            return instance;
        }
    }
}
