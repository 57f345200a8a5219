/*
 * Stores a department tree in the DEPARTMENT table, where each row carries a parent id and the
 * root is a row whose parent id is 0. Lookups by id, by a set of ids and by parent map rows
 * through DepartmentTableBean and close their cursor in finally. refreshCounts reads the stored
 * copies of incoming departments, carries their stored item and child-department counts over to
 * the incoming objects, and then writes them all back.
 */
package com.cybezo.orm.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cybezo.model.department.Department;
import com.cybezo.orm.common.Condition;
import com.cybezo.orm.common.WhereCondition;
import com.cybezo.orm.egeiodao.DepartmentTableBean;
import com.cybezo.orm.egeiodao.TableProperty.DepartmentProperties;

import java.util.ArrayList;
import java.util.List;

public class DepartmentService extends BaseService{
	private static DepartmentService instance;

	protected DepartmentService(Context context) {
		super(context);
	}
	
	public static synchronized DepartmentService getInstance(Context context) {
		if (instance == null) {
			instance = new DepartmentService(context);
		}
		return instance;
	}
	
	public Department getRoot(){
		ArrayList<Department> departments = new ArrayList<Department>();
		Cursor q = queryWithConditions("DEPARTMENT", new Condition[] {
				new WhereCondition().equalTo(DepartmentProperties.parentId.columnName, Integer.valueOf(0))
		});
		try {
			// Only the first row with parent id 0 is returned. If several rows have parent id 0,
			// which one comes first depends on the query's order; if there are none, the result is
			// null.
			if(q.moveToFirst()){
				return DepartmentTableBean.fromCursor(q);
			}
			return null;
		} finally {
			q.close();
		}
	}	
	
	public Department getById(Long id){
		Cursor c = queryWithConditions("DEPARTMENT", new Condition[] {
				new WhereCondition().equalTo(DepartmentProperties.id.columnName, id)
		});
		Department department = null;
		try {
			// On a fresh cursor, moveToNext lands on the first row, so only one match is read.
			if(c.moveToNext()){
				department = DepartmentTableBean.fromCursor(c);
			}
		} finally {
			c.close();
		}
		return department;
	}
	
	/**
	 * The varargs ids go into a single in-values condition, and every matching row is returned.
	 */
	public List<Department> getByIds(Long ...ids){
		ArrayList<Department> departments = new ArrayList<Department>();
		Cursor q = queryWithConditions("DEPARTMENT", new Condition[] {
				new WhereCondition().inValues(DepartmentProperties.id.columnName, ids)
		});
		try {
			while(q.moveToNext()){
				departments.add(DepartmentTableBean.fromCursor(q));
			}
		} finally {
			q.close();
		}
		return departments;
	}
	
	// matches on the parent id column
	public boolean deleteById(long id){
		// For example, deleteById(5) removes the rows whose parent id is 5.
		return delete("DEPARTMENT", new WhereCondition().equalTo(DepartmentProperties.parentId.columnName, Long.valueOf(id)));
	}
	
	public boolean saveDepartment(Department department){
		return insert("DEPARTMENT", DepartmentTableBean.toContentValues(department));
	}
	
	public boolean saveAll(List<Department> departments){
		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
		for(Department department : departments){
			contentValues.add(DepartmentTableBean.toContentValues(department));
		}
		return insertAll("DEPARTMENT", contentValues);
	}
	
	/**
	 * Returns only direct children, one level down; descendants further down are not fetched.
	 */
	public ArrayList<Department> getChildren(Long parentId){
		ArrayList<Department> departments = new ArrayList<Department>();
		Cursor c = queryWithConditions("DEPARTMENT", new Condition[] {
				new WhereCondition().equalTo(DepartmentProperties.parentId.columnName, parentId)
		});
		try {
			while(c.moveToNext()){
				departments.add(DepartmentTableBean.fromCursor(c));
			}
		} finally {
			c.close();
		}
		return departments;
	}
	
	public void clearTable() {
		dbHelper.deleteAll("DEPARTMENT");
	}

	/**
	 * For incoming departments with ids 4 and 9, where only 4 is stored, department 4 takes the
	 * stored counts and 9 keeps its own, and both are then written. The incoming objects are
	 * changed in place.
	 */
	public boolean refreshCounts(List<Department> departments) {
		final Long[] departmentsToDelete = new Long[departments.size()];
		int i = 0;
		for(Department d : departments){
			departmentsToDelete[i++] = d.getId();
		}
		List<Department> stored = getByIds(departmentsToDelete);
		ArrayList<ContentValues> departmentsToStore = new ArrayList<ContentValues>();
		for(Department fetched : departments){
			int idx;
			// The match uses indexOf, so it depends on Department.equals. Each incoming department
			// scans the whole stored list.
			if((idx = stored.indexOf(fetched))>=0){
				Department d = stored.get(idx);
				fetched.setDirect_item_count(d.getDirect_item_count());
				fetched.setChildren_departments_count(d.getChildren_departments_count());
			}
			departmentsToStore.add(DepartmentTableBean.toContentValues(fetched));
		}
		// The helper's result is ignored, so this returns true unless an exception is thrown.
		dbHelper.replaceAll("DEPARTMENT",departmentsToStore);
		return true;
	}
}
