/*
 * Abstract base for the table services: it builds one CybezoDBHelper per service and wraps its
 * query, insert, delete and raw-SQL calls, turning helper results into booleans. Subclasses pass a
 * table name plus conditions and map rows themselves. Cursors returned by the query wrappers
 * belong to the caller, who must close them.
 */
package com.cybezo.orm.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cybezo.orm.common.Condition;
import com.cybezo.orm.common.CybezoDBHelper;
import com.cybezo.orm.common.QueryCondition;
import com.cybezo.orm.common.WhereCondition;

import android.database.SQLException;
import java.util.List;

public abstract class BaseService {
	protected CybezoDBHelper dbHelper;
	protected Context context;
	/**
	 * The static init runs before any helper instance is built. The helper gets the application
	 * context, so a service kept in a static singleton does not hold on to the caller's Activity.
	 */
	protected BaseService(Context context) {
		CybezoDBHelper.init(context);
		this.context = context.getApplicationContext();
		this.dbHelper = new CybezoDBHelper(this.context);
	}
	
	protected Cursor query(String table){
		return dbHelper.query(table, new Condition[]{});
	}
	
	protected Cursor queryWithCondition(String table, QueryCondition queryCondition){
		return dbHelper.query(table, queryCondition);
	}
	
	protected Cursor queryWithConditions(String table, Condition... whereCondition){
		return dbHelper.query(table, whereCondition);
	}
	
	/**
	 * Null is tolerated and close failures are only printed, so this can be called on any cursor
	 * without further checks.
	 */
	protected void closeCursor(Cursor cursor){
		if(cursor!=null){
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected boolean insert(String tableName, ContentValues contentValue){
		// Any helper result other than -1 counts as success.
		return dbHelper.replace2(tableName, contentValue) != -1;
	}
	
	protected boolean delete(String tableName, WhereCondition whereCondition){
		return dbHelper.delete(tableName, whereCondition);
	}
	
	public boolean insertAll(String tableName, List<ContentValues> contentValues){
		// The test is greater than -1, so a result of 0 still counts as success.
		return dbHelper.replaceAll(tableName, contentValues) > -1;
	}
	
	/**
	 * Only android.database.SQLException is caught and turned into false; any other runtime
	 * exception from the helper propagates.
	 */
	public boolean execSql(String sql){
		boolean result = true;
		try {
			dbHelper.execute(sql);
		} catch (SQLException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}	
}
