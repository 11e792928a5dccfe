/*
 * Keeps one upload-status row per device and record date in the HistoryUpload table and converts
 * between these rows and UploadHistory beans. Writes go through toContentValues and replace,
 * either one at a time in save or as a single transaction in saveAll. queryNotUploaded reads the
 * rows whose upload value is "0" and turns each one back into a bean through toHistory. Errors are
 * logged, not thrown, so on failure a caller simply gets an empty list or no write.
 */
package com.dc.battery.monitor2.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.LogUtils;
import com.dc.battery.monitor2.bean.UploadHistory;

import java.util.ArrayList;
import java.util.List;

public class HistoryUploadDao {

    public static HistoryUploadDao getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 将游标对象转化为对象
     */
    private UploadHistory toHistory(Cursor cursor) {
        UploadHistory history = new UploadHistory();
        history.setMac(cursor.getString(cursor.getColumnIndexOrThrow("mac")));
        history.setRecordDate(cursor.getString(cursor.getColumnIndexOrThrow("time")));
        // upload is read as text, and only "1" (in any case) counts as uploaded; every other
        // value, including "0", becomes false.
        history.setUploadStatus(cursor.getString(cursor.getColumnIndexOrThrow("upload")).equalsIgnoreCase("1"));
        return history;
    }

    /**
     * 将bean对象转化为ContentValues对象
     */
    private ContentValues toContentValues(UploadHistory history) {
        ContentValues values = new ContentValues();
        values.put("mac",history.getMac());
        values.put("time", history.getRecordDate());
        // The boolean is stored as 1 or 0, matching both the "1" that toHistory tests for and the
        // "0" that queryNotUploaded selects.
        values.put("upload", history.isUploadStatus());
        return values;
    }

    //查询所有未上传的历史记录
    public List<UploadHistory> queryNotUploaded(){
        List<UploadHistory> historyList = new ArrayList<>();
        try {
            String selection = "upload =?";
            String selArg[] = {"0"};
            Cursor cursor = DatabaseManager.getInstance().getDatabase().query("HistoryUpload",null,selection,selArg,null,null,null);
            // The null test runs on every pass, so a null cursor yields an empty list instead of
            // an exception.
            while (cursor !=null && cursor.moveToNext()) {
                historyList.add(toHistory(cursor));
            }
            if (cursor !=null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure, including one thrown inside toHistory, leaves whatever rows were added
            // before it in the returned list.
            LogUtils.j("HistoryUploadDao queryAll failed:" + e.getMessage());
        }
        return historyList;
    }

    /**
     * 添加一组数据到表中 如果存在 就替换 不存在就直接添加
     */
    public void save(UploadHistory history){
        if(history == null)
            return;
            try {
                ContentValues values = toContentValues(history);
                // replace inserts the row, and where the row clashes with a unique constraint on
                // the table, it deletes the clashing row first.
                DatabaseManager.getInstance().getDatabase().replace("HistoryUpload",null,values);
            } catch (Exception e) {
                LogUtils.j("HistoryUploadDao update failed:" + e.getMessage());
            }
    }

    //向表中插入一组数据
    public void saveAll(List<UploadHistory> historyList) {
        if (historyList == null || historyList.size() == 0)
            return;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            // All replaces share one transaction; if any of them throws, setTransactionSuccessful
            // is skipped and endTransaction in finally rolls back the whole batch.
            database.beginTransaction();
            for (UploadHistory history : historyList) {
                ContentValues values = toContentValues(history);
                database.replace("HistoryUpload", null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.j("HistoryUploadDao insertList failed:" + e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Lazy holder; the instance is created once, on the first call to getInstance.
     */
    private static class InstanceHolder {
        private static HistoryUploadDao instance = new HistoryUploadDao();

        static HistoryUploadDao getInstance() {
            return instance;
        }
    }
}
