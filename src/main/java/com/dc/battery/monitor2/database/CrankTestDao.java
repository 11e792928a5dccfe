/*
 * Persists crank test results in the crank_test table as serialized object blobs, with mac,
 * test_time and an upload flag beside each blob. It loads them back in four shapes: every row, the
 * newest two rows for a mac, the rows not yet uploaded, and rows within a time window. save marks
 * each new row as not uploaded, and updateUploadStatus later changes that flag for one mac and
 * test_time. All access uses the connection shared through DatabaseManager.
 */
package com.dc.battery.monitor2.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dc.battery.monitor2.bean.CrankTestResultBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CrankTestDao {

    /**
     * Returns the one instance created lazily by InstanceHolder.
     */
    public static CrankTestDao getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * timeStamp must equal the stored test_time exactly, so pass the decimal text of the startTime
     * that save received.
     */
    public void updateUploadStatus(String mac, String timeStamp, boolean isUploaded) {
        ContentValues values = new ContentValues();
        // The boolean is stored as 1 or 0, the same convention queryNotUploaded relies on when it
        // selects "0".
        values.put("upload", isUploaded);
        DatabaseManager.getInstance().getDatabase().update("crank_test",
                values,
                "mac=? and test_time=?",
                new String[]{mac, timeStamp});
    }

    /**
     * 查询所有的启动测试数据
     */
    public List<CrankTestResultBean> queryAll() {
        List<CrankTestResultBean> retList = new ArrayList<>();
        // Newest rows come first, so when two beans compare equal, the one from the later test is
        // the one kept.
        String sortOrder = "test_time DESC";
        try{
            try (Cursor cursor = DatabaseManager.getInstance().getDatabase()
                    .query("crank_test", null, null, null, null, null, sortOrder)) {
                while (cursor.moveToNext()) {
                    int blobIndex = cursor.getColumnIndex("data");
                    if (blobIndex == -1)
                        continue;
                    byte[] buffer = cursor.getBlob(blobIndex);
                    ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                    try {
                        ObjectInputStream ois = new ObjectInputStream(bis);
                        CrankTestResultBean bean = (CrankTestResultBean) ois.readObject();
                        // Deduplication relies on CrankTestResultBean's equals, and each check
                        // scans the whole list, so the cost grows with the square of the row
                        // count.
                        if (!retList.contains(bean))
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
     * 查询最近的两组的测试数据
     */
    public List<CrankTestResultBean> queryLatest(String mac) {
        // A null mac gives null; a missing database or no rows give an empty list.
        if (mac == null)
            return null;

        String[] selColumns = {"data"};
        String sortOrder = "test_time DESC";
        String selection = "mac =?";
        String[] selArg = {mac};

        CrankTestResultBean bean;
        List<CrankTestResultBean> list = new ArrayList<>(2);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        if (null != db) {
            // The limit "2" together with the DESC sort returns at most the two newest rows: for
            // test_times 300, 200 and 100 the list holds the beans from 300 and then 200.
            Cursor cursor = db.query("crank_test", selColumns, selection, selArg, null, null, sortOrder, "2");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int blobIndex = cursor.getColumnIndex("data");
                    if (blobIndex == -1)
                        continue;
                    byte buffer[] = cursor.getBlob(blobIndex);
                    ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                    try {
                        ObjectInputStream ois = new ObjectInputStream(bis);
                        bean = (CrankTestResultBean) ois.readObject();
                        ois.close();
                        bis.close();
                        // A row that fails to deserialize is skipped, so the list can hold fewer
                        // than two beans even when two rows exist.
                        list.add(bean);
                    } catch (IOException | ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询未上传的启动测试数据
     */
    public List<CrankTestResultBean> queryNotUploaded() {
        List<CrankTestResultBean> retList = new ArrayList<>();
        // With no sort order given, the result order is whatever SQLite returns.
        String sortOrder = null;
        String selection = "upload =?";
        // Selects rows still carrying the "0" that save wrote; no deduplication is applied.
        String[] selArg = {"0"};
        try {
            try (Cursor cursor = DatabaseManager.getInstance().getDatabase()
                    .query("crank_test", null, selection, selArg, null, null, sortOrder)) {
                while (cursor.moveToNext()) {
                    int blobIndex = cursor.getColumnIndex("data");
                    if (blobIndex == -1)
                        continue;
                    byte[] buffer = cursor.getBlob(blobIndex);
                    ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                    try {
                        ObjectInputStream ois = new ObjectInputStream(bis);
                        CrankTestResultBean bean = (CrankTestResultBean) ois.readObject();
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
     * 根据条件查询启动测试数据
     *
     * @param mac        mac地址
     * @param beginStamp 起始时间戳
     * @param endStamp   结束时间戳
     * @return 返回查询结果列表
     */
    public List<CrankTestResultBean> queryByTimeRange(String mac, long beginStamp, long endStamp) {
        // A null mac gives null rather than an empty list.
        if (mac == null)
            return null;

        String[] selColumns = {"data"};
        String sortOrder = "test_time DESC";
        // BETWEEN is inclusive, so beginStamp 1000 and endStamp 2000 also match rows stamped
        // exactly 1000 or 2000.
        String selection = "mac =? and test_time between ? and ?";
        String[] selArg = {mac, "" + beginStamp, "" + endStamp};

        Cursor cursor = null;
        List<CrankTestResultBean> retList = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (null != db) {
            // The cursor stays null when no database is available, and the method then returns an
            // empty list.
            cursor = db.query("crank_test", selColumns, selection, selArg, null, null, sortOrder, null);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int blobIndex = cursor.getColumnIndex("data");
                if (blobIndex == -1)
                    continue;
                byte buffer[] = cursor.getBlob(blobIndex);

                ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
                try {
                    ObjectInputStream ois = new ObjectInputStream(bis);
                    CrankTestResultBean bean = (CrankTestResultBean) ois.readObject();
                    ois.close();
                    bis.close();
                    // Beans are added in test_time DESC order, newest first.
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
     * 保存启动测试数据到数据库
     *
     * @param mac       mac地址
     * @param startTime 保存的时间戳
     * @param bean      启动测试数据
     */
    public void save(String mac, long startTime, CrankTestResultBean bean) {
        // Returns without writing for a null mac, a null bean, or a non-positive startTime.
        if (mac == null || startTime <= 0 || bean == null)
            return;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(bos);
            // The bean is serialized whole into memory; the bytes are read after flush so the blob
            // is complete.
            oos.writeObject(bean);
            oos.flush();
            byte[] buffer = bos.toByteArray();
            oos.close();
            bos.close();

            ContentValues values = new ContentValues();
            values.put("mac", mac);
            values.put("test_time", startTime);
            values.put("data", buffer);
            values.put("upload", "0");
            // The row id that insert returns is not checked, and a failed insert is not reported.
            DatabaseManager.getInstance().getDatabase().insert("crank_test", null, values);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy holder; class initialization guarantees a single instance.
     */
    private static class InstanceHolder {
        private static CrankTestDao instance = new CrankTestDao();

        static CrankTestDao getInstance() {
            return instance;
        }
    }
}
