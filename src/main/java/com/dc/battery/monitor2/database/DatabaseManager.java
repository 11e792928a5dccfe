/*
 * Shares one SQLiteDatabase across the DAOs and counts how many times it has been opened.
 * getDatabase opens it lazily through open, which builds a DbHelper only when the count rises from
 * 0 to 1. release counts down and closes the connection when the count reaches 0. After that, the
 * next getDatabase call opens a fresh connection.
 */
package com.dc.battery.monitor2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dc.battery.monitor2.app.MyApp;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    /**
     * Declared volatile so the unsynchronized first check in getDatabase sees a database that open
     * has published.
     */
    private volatile SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    public static DatabaseManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 重新计算打开的次数 如果持钝打开的次数为0 则关闭数据库
     */
    public synchronized void release() {
        if (openCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
                database = null;
            }
        }
    }

    /**
     * 对外保持一个单例的数据库对象
     */
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            synchronized (this) {
                if (database == null) {
                    open(MyApp.getInstance());
                }
            }
        }
        return database;
    }

    public synchronized void open(Context context) {
        if (openCount.incrementAndGet() == 1) {
            DbHelper helper = new DbHelper(context);
            database = helper.getWritableDatabase();
        }
    }


    private static class InstanceHolder {
        private static DatabaseManager instance = new DatabaseManager();

        static DatabaseManager getInstance() {
            return instance;
        }
    }
}
