/*
 * Opens the SQLite database "bm_db_helper" at schema version 8. onCreate builds all eight tables
 * in their current shape for a fresh install. onUpgrade walks an older database forward one
 * version at a time, running the step for each version it passes through. The version 7 step goes
 * through addUploadColumns, so older installs get the upload columns and the HistoryUpload table
 * that onCreate already includes.
 */
package com.dc.battery.monitor2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    DbHelper(Context context) {
        // Version 8 is the target: raising it makes onUpgrade run one more loop step, which needs
        // a matching case.
        super(context, "bm_db_helper", null, 8);
    }

    /**
     * Runs when upgrading from version 7 or older. ALTER TABLE ADD COLUMN fails if the column
     * already exists, so cases 5 and 6 create their tables without it. Existing rows get upload '1'.
     */
    private void addUploadColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE crank_test ADD COLUMN upload Text default '1'");
        db.execSQL("ALTER TABLE charge_test ADD COLUMN upload Text default '1'");

        db.execSQL("ALTER TABLE voltage_page ADD COLUMN upload Text default '1'");
        db.execSQL("ALTER TABLE new_record ADD COLUMN upload Text default '1'");
        // The unique (mac,time) constraint makes a second insert of the same pair fail. IF NOT
        // EXISTS lets this run on a database that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS HistoryUpload(" +
                "id integer PRIMARY KEY autoincrement," +
                "mac TEXT," +
                "time TEXT," +
                "upload TEXT, " +
                "constraint ids unique (mac,time))");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // crank_test and charge_test share one layout and allow many rows per mac, ordered by
        // test_time.
        db.execSQL("CREATE TABLE IF NOT EXISTS crank_test(" +
                "id integer PRIMARY KEY autoincrement," +
                "mac TEXT," +
                "test_time INTEGER," +
                "upload TEXT," +
                "data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS charge_test(" +
                "id integer PRIMARY KEY autoincrement," +
                "mac TEXT," +
                "test_time INTEGER," +
                "upload TEXT," +
                "data TEXT)");
        // Because mac is unique here, voltage_page holds at most one row per battery.
        db.execSQL("CREATE TABLE IF NOT EXISTS voltage_page(" +
                "id integer PRIMARY KEY autoincrement," +
                "mac TEXT unique," +
                "upload TEXT," +
                "data TEXT)");
        // mac is not unique in battery_info, so BatteryInfoDao's callers decide whether to insert
        // or update.
        db.execSQL("CREATE TABLE IF NOT EXISTS battery_info(" +
                "id integer PRIMARY KEY autoincrement," +
                "mac TEXT," +
                "data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS his_volt_info(" +
                "id integer PRIMARY KEY autoincrement," +
                "mac TEXT," +
                "time TEXT," +
                "day INTEGER," +
                "abnormal INTEGER)");
        // The key (mac,longTime) allows one sample per battery per timestamp, and
        // HistoryVoltDao.saveVoltages replaces rows against this key.
        db.execSQL("CREATE TABLE IF NOT EXISTS new_his_volt_table(" +
                "mac TEXT," +
                "strTime TEXT," +
                "longTime INTEGER," +
                "data TEXT, " +
                "constraint id primary key (mac,longTime))");
        // new_record uses the same (mac,longTime) key and adds an upload flag.
        db.execSQL("CREATE TABLE IF NOT EXISTS new_record(" +
                "mac TEXT," +
                "startTime TEXT," +
                "longTime INTEGER," +
                "data TEXT," +
                 "upload TEXT, " +  // 是否已上传
                "constraint id primary key (mac,longTime))");
        db.execSQL("CREATE TABLE IF NOT EXISTS HistoryUpload(" +
                "id integer PRIMARY KEY autoincrement," +
                "mac TEXT," +
                "time TEXT," +
                "upload TEXT, " +
                "constraint ids unique (mac,time))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step handles the move from version i to i+1. For example, old 5 and new 8 run cases
        // 5, 6 and 7, while versions below 4 match no case and do nothing.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {

                case 4: {
                    // 新增历史电压信息表
                    db.execSQL("CREATE TABLE IF NOT EXISTS his_volt_info(" +
                            "id integer PRIMARY KEY autoincrement," +
                            "mac TEXT," +
                            "time TEXT," +
                            "day INTEGER," +
                            "abnormal INTEGER)");
                }

                break;

                case 5: {
                    // 新的历史电压存储方式
                    db.execSQL("CREATE TABLE IF NOT EXISTS new_his_volt_table(" +
                            "mac TEXT," +
                            "strTime TEXT," +
                            "longTime INTEGER," +
                            "data TEXT, " +
                            "constraint id primary key (mac,longTime))");
                    db.execSQL("CREATE TABLE IF NOT EXISTS new_record(" +
                            "mac TEXT," +
                            "startTime TEXT," +
                            "longTime INTEGER," +
                            "data TEXT, " +
                            "constraint id primary key (mac,longTime))");
                }

                break;
                case 6: {
                    // Dropping the table discards every existing voltage_page row on this step.
                    db.execSQL("DROP TABLE IF EXISTS voltage_page");
                    db.execSQL("CREATE TABLE IF NOT EXISTS voltage_page(" +
                            "id integer PRIMARY KEY autoincrement," +
                            "mac TEXT unique," +
                            "data TEXT)");
                }

                break;

                case 7: {
                    // Only reached when upgrading from 7 or lower, because the loop stops before
                    // newVersion.
                    addUploadColumns(db);
                }

                break;
            }
        }
    }
}
