/*
 * Describes one table column by its position, Java type, name, key flag and SQL column name, and
 * converts between Java classes and SQL type names. Two properties are equal when their position,
 * SQL type and column name match.
 */
package com.cybezo.orm.egeiodao;

public class Property {

    public final int ordinal;
    public final Class<?> type;
    public final String name;
    /**
     * Kept with the column but not compared by equals.
     */
    public final boolean primaryKey;
    public final String columnName;

    /**
     * ordinal 列的索引，表示每一列的定义的顺序
     * type    为列的数据类型,支持 String ,int ,long,Boolean
     * name    列名
     */
    public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }

    /**
     * Only TEXT maps to String, in any letter case; INTEGER and any other string, such as BIGINT,
     * give Integer.class.
     */
    public static Class<?> sqlTypeToClass(String sqlType) {
        Class<?> type = Integer.class;
        if (sqlType.toUpperCase().equals("TEXT")) {
            type = String.class;
        } else if (sqlType.toUpperCase().equals("INTEGER")) {
            type = Integer.class;

        }
        return type;
    }

    /**
     * Returns an empty string for any class not listed, such as Double.class. Integer and Boolean
     * both give INTEGER, primitive int gives INT, and Long gives BIGINT.
     */
    public static String classToSqlType(Class<?> type) {
        String string = "";
        if (type == String.class) {
            string = "TEXT";
        } else if (type == Integer.class) {
            string = "INTEGER";
        } else if (type == Long.class) {
            string = "BIGINT";
        } else if (type == Boolean.class) {
            string = "INTEGER";
        } else if (type == int.class) {
            string = "INT";
        }
        return string;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Property) {
            // Compares SQL type names rather than classes. For example, an Integer property and a
            // Boolean property at the same ordinal, with columns id and ID, are equal. The name
            // and primaryKey fields are not compared.
            return ordinal == ((Property) obj).ordinal && classToSqlType(this.type).equals(classToSqlType(((Property) obj).type))
                    && columnName.toUpperCase().equals(((Property) obj).columnName.toUpperCase())
                    ;
        }
        return false;
    }

    @Override
    public String toString() {
        return columnName;
    }
}
