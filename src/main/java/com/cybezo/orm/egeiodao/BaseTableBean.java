package com.cybezo.orm.egeiodao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One table: its name and its columns. The columns are created in getProperties() order, since
 * the beans' fromCursor methods read a row by each Property's ordinal.
 * Subclasses need a public no-argument constructor; CybezoDBHelper creates them by reflection.
 */
public abstract class BaseTableBean {

    public abstract String getTableName();

    public abstract List<Property> getProperties();

    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS skips an existing table, so columns added later to getProperties() reach
        // it only through onUpgrade.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
        List<Property> properties = getProperties();
        for (int i = 0; i < properties.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columnDefinition(properties.get(i)));
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }

    /**
     * Adds the columns that an older version of the table lacks, at the end of the table.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + getTableName() + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                // Both sides are uppercased because SQLite column names ignore case, so "Name" and
                // "NAME" count as one column.
                existing.add(cursor.getString(nameIndex).toUpperCase());
            }
        } finally {
            cursor.close();
        }
        // ADD COLUMN appends, so a new Property must come last in getProperties() for the column
        // order to keep matching the ordinals.
        for (Property property : getProperties()) {
            if (!existing.contains(property.columnName.toUpperCase())) {
                // SQLite cannot add a PRIMARY KEY column, so an added column is a plain one.
                db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN " + property.columnName + " "
                        + Property.classToSqlType(property.type));
            }
        }
    }

    private static String columnDefinition(Property property) {
        String definition = property.columnName + " " + Property.classToSqlType(property.type);
        return property.primaryKey ? definition + " PRIMARY KEY" : definition;
    }

    /**
     * Joins strings with ";" for a single text column; null stays null.
     */
    protected static String join(String[] values) {
        // For example {"a", "b"} gives "a;b", and an empty array gives "" rather than null.
        return values == null ? null : TextUtils.join(";", values);
    }
}
