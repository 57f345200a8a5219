/*
 * Keeps one DataBaseHelper and one open SQLiteDatabase in static fields that every instance and
 * subclass shares. The constructor creates the helper for a per-user database file, if none
 * exists, and opens a writable database, if none is open. getDatabase reopens a writable database
 * whenever the handle has been cleared. close() closes both the helper and the database, and
 * release() also discards the helper, so the next constructor call builds one again for the
 * current user.
 */
package com.cyvelix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvelix.utils.SDKPreference;

/**
 * 描述:数据库基类
 */
public class SQLManager {
    private static DataBaseHelper dbHelper;
    private static SQLiteDatabase database;

    public SQLManager(Context context) {
        initHelper(context);
    }

    /**
     * 初始化数据库帮助类,并获取数据库实例对象
     */
    private void initHelper(Context context) {
        String dbName;
        if (dbHelper == null) {
            // A user id of 42 gives "kf5_chat_42.db". The name is computed only while the helper
            // is null, so switching users requires release() first.
            dbName = "kf5_chat_" + SDKPreference.getUser(context).getId() + ".db";
            dbHelper = new DataBaseHelper(context, dbName);
        }
        if (database == null)
            database = dbHelper.getWritableDatabase();
    }

    /**
     * 打开数据库
     */
    private void openDatabase(boolean isReadable) {
        // Does nothing when there is no helper, so after release() getDatabase returns null until
        // a new instance is constructed.
        if (dbHelper != null) {
            if (database == null) {
                if (isReadable) {
                    database = dbHelper.getReadableDatabase();
                } else
                    database = dbHelper.getWritableDatabase();
            }
        }
    }

    /**
     * 关闭并且释放数据库对象
     */
    private void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * 释放所有资源
     */
    protected void release() {
        // close() already closes the database, so the closeDatabase call that follows finds it
        // null and does nothing.
        close();
        closeDatabase();
        dbHelper = null;
    }

    /**
     * 关闭数据库
     */
    public void close() {
        try {
            if (dbHelper != null)
                dbHelper.close();
            closeDatabase();
        } catch (Exception e) {
        }
    }

    /**
     * 获取数据库操作类
     *
     * @return 返回 SQLiteDatabase 数据库操作类对象
     */
    protected final SQLiteDatabase getDatabase() {
        // Always called with false, so any reopened handle is writable.
        openDatabase(false);
        return database;
    }
}
