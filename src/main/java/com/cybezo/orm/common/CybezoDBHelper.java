/*
 * Wraps one process-wide SQLiteOpenHelper for the app database and runs replace, query, update and
 * delete on it. query, update and delete get their SQL from QueryBuilder and Condition objects,
 * while the replace methods pass ContentValues to SQLiteDatabase.replace. Each operation brackets
 * its work with openDatabase and closeDatabase, which share a reference count so that a database
 * handle is fetched only when the count rises from zero. init registers the table bean classes
 * that onCreate and onUpgrade loop over, so it has to run before the database is first opened.
 */
package com.cybezo.orm.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cybezo.orm.egeiodao.BaseTableBean;
import com.cybezo.orm.egeiodao.BookMarkTableBean;
import com.cybezo.orm.egeiodao.ContactTableBean;
import com.cybezo.orm.egeiodao.DepartmentTableBean;
import com.cybezo.orm.egeiodao.FileItemTableBean;
import com.cybezo.orm.egeiodao.FolderItemTableBean;
import com.cybezo.orm.egeiodao.LocalHosTableBean;
import com.cybezo.orm.egeiodao.MessageTableBean;
import com.cybezo.orm.egeiodao.OfflineTableBean;
import com.cybezo.orm.egeiodao.RecentUseTableBeen;
import com.cybezo.orm.egeiodao.UserDetailTableBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CybezoDBHelper {

    /**
     * Set by init; DataBaseHelper creates each class by reflection, so each one needs an
     * accessible no-argument constructor.
     */
    static Class<? extends BaseTableBean>[] tableClasses;
    /**
     * Static, so every CybezoDBHelper instance shares one open helper; whichever runs first, init
     * or the constructor, creates it.
     */
    private static DataBaseHelper dbHelper = null;
    private final Context context;
    /**
     * Fetched by the openDatabase call that raises refCount from zero and reused by the calls
     * nested inside it.
     */
    private SQLiteDatabase database;
    /**
     * Per-instance count of openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger refCount = new AtomicInteger();


    public CybezoDBHelper(Context context) {
        this.context = context;
        if (dbHelper == null) {
            dbHelper = new DataBaseHelper(this.context);
        }
    }

    /**
     * Synchronized on the class; calling it again registers the same table list and keeps the
     * existing helper.
     */
    public static synchronized void init(Context context) {
        setTableClasses(
                ContactTableBean.class,
                DepartmentTableBean.class,
                FileItemTableBean.class,
                FolderItemTableBean.class,
                LocalHosTableBean.class,
                MessageTableBean.class,
                OfflineTableBean.class,
                UserDetailTableBean.class,
                BookMarkTableBean.class,
                RecentUseTableBeen.class
        );
        if (dbHelper == null) {
            // The static helper is given the application context rather than the caller's context.
            dbHelper = new DataBaseHelper(context.getApplicationContext());
        }
    }

    private static void setTableClasses(Class<? extends BaseTableBean>... tableClasses) {
        CybezoDBHelper.tableClasses = tableClasses;
    }

    /**
     * Returns the row id from SQLiteDatabase.replace, or -1 when an exception is caught; replace
     * itself also returns -1 on error, so the two cases look the same.
     */
    public long replace2(String table, ContentValues values) {
        try {
            SQLiteDatabase db = openDatabase();
            return db.replace(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return -1;
    }

    /**
     * Returns the size of the list, not the number of rows changed, or -1 if anything threw. An
     * empty list returns 0, and a null list throws inside the try and returns -1.
     */
    public long replaceAll(String table, List<ContentValues> list) {
        try {
            SQLiteDatabase db = openDatabase();

            // One transaction for all rows; an exception ends it without marking it successful.
            beginTransaction();
            try {
                for (int i = 0; i < list.size(); i++) {
                    db.replace(table, null, list.get(i));
                }

                setTransactionSuccessful();
            } finally {
                endTransaction();
            }
            return list.size();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDatabase();
        }

    }

    /**
     * Returns null if building the SQL throws ConditionException; otherwise it returns the
     * rawQuery cursor, which the caller has to close.
     */
    public Cursor query(String tableName, Condition... conditions) {
        Cursor cursor = null;
        try {
            String sql = new QueryBuilder(tableName, OPERATOR.QUERY).build(conditions);
            cursor = openDatabase().rawQuery(sql, null);
        } catch (ConditionException e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return cursor;
    }

    /**
     * Only the call that takes the count from 0 to 1 fetches a handle. For example, with two
     * overlapping operations the first raises it to 1 and fetches, and the second raises it to 2
     * and reuses the handle. If a writable database cannot be opened it falls back to a readable
     * one, and writes through that handle can then fail.
     */
    protected synchronized SQLiteDatabase openDatabase() {
        if (refCount.incrementAndGet() == 1) {
            try {
                database = dbHelper.getWritableDatabase();
            } catch (Exception e) {
                database = dbHelper.getReadableDatabase();
            }
        }
        return database;
    }

    /**
     * Opens without a matching closeDatabase, so refCount stays one higher; SQL errors from
     * execSQL propagate to the caller.
     */
    public void execute(String sql) {
        SQLiteDatabase db = openDatabase();
        db.execSQL(sql);
    }

    /**
     * Returns true once execSQL has run and does not report how many rows matched. Only
     * ConditionException is caught, so an SQLException from execSQL still propagates, after the
     * finally block has called closeDatabase.
     */
    public boolean update(String tableName, ContentValues values, Condition... conditions) {
        boolean isUpdate = false;
        try {
            QueryBuilder update = new QueryBuilder(tableName, OPERATOR.UPDATE, values);
            SQLiteDatabase db = openDatabase();
            String sql = update.build(conditions);

            db.execSQL(sql);
            isUpdate = true;
        } catch (ConditionException e) {
            isUpdate = false;
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return isUpdate;
    }

    /**
     * Lowers the count that openDatabase raised; the cached handle stays assigned at zero, and the
     * next open reassigns it.
     */
    protected void closeDatabase() {
        if (refCount.decrementAndGet() == 0) {
            if (database != null) {
            }
        }
    }

    /**
     * Empties the table with no condition, which delete cannot do because QueryBuilder requires a
     * WHERE clause for DELETE; like execute, it leaves refCount raised.
     */
    public void deleteAll(String tableName) {
        SQLiteDatabase db = openDatabase();
        String sql = "DELETE FROM '" + tableName + "'";
        db.execSQL(sql);
    }

    /**
     * Returns false when the conditions produce no WHERE clause, so this method never removes
     * every row.
     */
    public boolean delete(String tableName, Condition... conditions) {
        try {
            String sql = new QueryBuilder(tableName, OPERATOR.DELETE).build(conditions);
            SQLiteDatabase db = openDatabase();
            db.execSQL(sql);
            return true;
        } catch (ConditionException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
    }

    /**
     * These helpers act on the cached handle and do nothing when it is null, so they belong
     * between openDatabase and closeDatabase.
     */
    protected void beginTransaction() {
        if (database != null) {
            database.beginTransaction();
        }
    }

    protected void setTransactionSuccessful() {
        if (database != null) {
            database.setTransactionSuccessful();
        }
    }

    protected void endTransaction() {
        if (database != null) {
            database.endTransaction();
        }
    }

    /**
     * Database cybezo-db at schema version 71; raising the version triggers onUpgrade.
     */
    static class DataBaseHelper extends SQLiteOpenHelper {
        public DataBaseHelper(Context context) {
            super(context, "cybezo-db", null, 71);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates each registered table on a fresh install; a class that cannot be
            // instantiated is printed and skipped.
            for (Class<? extends BaseTableBean> tableClass : tableClasses) {
                try {
                    BaseTableBean tableBean = tableClass.newInstance();
                    tableBean.createTable(db);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The bean instances are built once and reused by the create, upgrade and cleanup
            // passes below.
            BaseTableBean[] tableBeens = new BaseTableBean[tableClasses.length];
            for (int i = 0; i < tableClasses.length; i++) {
                try {
                    tableBeens[i] = tableClasses[i].newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            //创建表并升级
            for (BaseTableBean tab : tableBeens) {
                // Every table is created before any bean's onUpgrade runs, so an upgrade step can
                // rely on all registered tables.
                tab.createTable(db);
            }
            for (BaseTableBean tab : tableBeens) {
                tab.onUpgrade(db, oldVersion, newVersion);
            }
            //清理无用的表
            Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
            // Drops every table whose name no registered bean returns from getTableName, except
            // android_metadata; for example, a table left over from a bean that is no longer
            // registered is dropped here.
            while (c.moveToNext()) {
                String tab_name = c.getString(0);
                List<String> provideTableName = new ArrayList<String>();
                for (int i = 0; i < tableBeens.length; i++) {
                    provideTableName.add(tableBeens[i].getTableName());
                }
                if (!provideTableName.contains(tab_name) && !tab_name.equals("android_metadata")) {
                    Log.i("CybezoDBHelper", "onUpgrade: table " + tab_name + "被删除");
                    db.execSQL("drop table  if exists " + tab_name + ";");
                }
            }
            c.close();
        }
    }
}
