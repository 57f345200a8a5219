/*
 * Base for SQL condition pieces, with a shared helper that writes a Java value as an SQL literal.
 */
package com.cybezo.orm.common;

public abstract class Condition {

    public static String formatValue(Object value) {
        if (value == null) {
            return "NULL";
        } else if (value instanceof String) {
            // 单引号转义，防止破坏SQL语句
            return new StringBuilder("'").append(value.toString().replace("'", "''")).append("'").toString();
        } else {
            // Numbers, booleans and other types use toString without quotes, e.g. 5 becomes 5 and
            // true becomes true.
            return value.toString();
        }
    }

    protected void appendValue(StringBuilder sql, Object value) {
        sql.append(formatValue(value));
    }
}
