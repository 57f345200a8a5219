/*
 * Turns a table name, an operator and optional ContentValues into one SQL statement ending in a
 * semicolon. build splits the given conditions by type: WhereCondition pieces are ANDed into a
 * WHERE clause, and QueryCondition pieces are merged into ordering and paging that only COUNT and
 * QUERY append. Values are written into the text as literals through Condition.formatValue rather
 * than bound as arguments. The sql builder is a field that build appends to, so each instance
 * should build only once.
 */
package com.cybezo.orm.common;

import android.content.ContentValues;
import android.text.TextUtils;

import com.cybezo.utils.AppDebug;

import java.util.Iterator;

class QueryBuilder {

    private static final String TAG = QueryBuilder.class.getSimpleName();
    public String table;
    public OPERATOR operator;
    public ContentValues values;
    /**
     * Appended to by build; a second call would add a second statement after the first.
     */
    StringBuilder sql = new StringBuilder();

    public QueryBuilder(String table, OPERATOR operator) {
        this(table, operator, null);
    }

    public QueryBuilder(String table, OPERATOR operator, ContentValues values) {
        this.table = table;
        this.operator = operator;
        this.values = values;
    }

    /**
     * Starts from an empty WhereCondition and ANDs in each WhereCondition in argument order; nulls
     * and other condition types are skipped.
     */
    private WhereCondition buildWhere(Condition... conditions) {
        WhereCondition where = new WhereCondition();
        if (conditions != null) {
            for (Condition condition : conditions) {
                if (condition != null && condition instanceof WhereCondition) {
                    where = where.andCondition((WhereCondition) condition);
                }
            }
        }
        return where;
    }

    /**
     * Later QueryConditions win field by field, e.g. an orderBy in the first and a limit(10) in
     * the second combine into both.
     */
    private QueryCondition buildQueryCondition(Condition... conditions) {
        QueryCondition qc = new QueryCondition();
        if (conditions != null) {
            for (Condition condition : conditions) {
                if (condition != null && condition instanceof QueryCondition) {
                    qc.merge((QueryCondition) condition);
                }
            }
        }
        return qc;
    }

    /**
     * Throws ConditionException when REPLACE, INSERT or UPDATE has no values, or when DELETE has
     * no WHERE clause.
     */
    final protected String build(Condition... conditions) throws ConditionException {
        WhereCondition where = buildWhere(conditions);
        QueryCondition qc = buildQueryCondition(conditions);
        switch (operator) {
            case COUNT:
                sql.append("SELECT COUNT(*)").append(" FROM ").append(table);
                if (!TextUtils.isEmpty(where.clause)) {
                    sql.append(" WHERE ").append(where.clause);
                }
                if (qc != null) {
                    String appends = qc.toString();
                    if (!TextUtils.isEmpty(appends)) {
                        sql.append(appends);
                    }
                }
                break;
            case QUERY:
                // Example: table msg, a WhereCondition whose clause is id = 3, and limit(10) give
                // "SELECT * FROM msg WHERE id = 3 LIMIT 10;".
                sql.append("SELECT * FROM ").append(table);
                if (!TextUtils.isEmpty(where.clause)) {
                    sql.append(" WHERE ").append(where.clause);
                }
                if (qc != null) {
                    String appends = qc.toString();
                    if (!TextUtils.isEmpty(appends)) {
                        sql.append(appends);
                    }
                }
                break;
            case REPLACE:
                // Column list and VALUES list are filled in the same pass over the keys, so their
                // orders match; values a=1 and b="x" give "REPLACE INTO t ( a,b) VALUES(1,'x');"
                // in some key order.
                sql.append("REPLACE INTO ").append(table).append(" ( ");
                if (values == null || values.size() <= 0) {
                    throw new ConditionException("no values for replace", sql.toString());
                }
                StringBuilder sql_value = new StringBuilder();
                Iterator<String> iterator = values.keySet().iterator();
                for (; iterator.hasNext(); ) {
                    final String key = iterator.next();
                    sql.append(key);
                    sql_value.append(Condition.formatValue(values.get(key)));
                    if (iterator.hasNext()) {
                        sql.append(",");
                        sql_value.append(",");
                    }
                }
                sql.append(") ").append("VALUES(").append(sql_value).append(")");
                break;
            case INSERT:
                // Same layout as REPLACE, but a row that breaks a uniqueness constraint makes the
                // statement fail instead of replacing the old row.
                sql.append("INSERT INTO ").append(table).append(" ( ");
                if (values == null || values.size() <= 0) {
                    throw new ConditionException("no values for replace", sql.toString());
                }
                StringBuilder sv = new StringBuilder();
                Iterator<String> ite = values.keySet().iterator();
                for (; ite.hasNext(); ) {
                    final String key = ite.next();
                    sql.append(key);
                    sv.append(Condition.formatValue(values.get(key)));
                    if (ite.hasNext()) {
                        sql.append(",");
                        sv.append(",");
                    }
                }
                sql.append(") ").append("VALUES(").append(sv).append(")");
                break;
            case UPDATE:
                // Example: values name="a" with clause id = 3 give "UPDATE t SET name = 'a' WHERE
                // id = 3;"; with no WHERE clause, every row is updated.
                sql.append("UPDATE ").append(table).append(" SET ");
                if (values == null || values.size() <= 0) {
                    throw new ConditionException("no values for update", sql.toString());
                }
                Iterator<String> iterator2 = values.keySet().iterator();
                for (; iterator2.hasNext(); ) {
                    final String key = iterator2.next();
                    sql.append(key).append(" = ").append(Condition.formatValue(values.get(key)));
                    if (iterator2.hasNext()) {
                        sql.append(",");
                    }
                }
                if (!TextUtils.isEmpty(where.clause)) {
                    sql.append(" WHERE ").append(where.clause);
                }
                break;
            case DELETE:
                sql.append("DELETE FROM ").append(table);
                // Refused without a WHERE clause so that a missing condition cannot empty the
                // table; CybezoDBHelper.deleteAll is the separate path for that.
                if (TextUtils.isEmpty(where.clause)) {
                    throw new ConditionException("no condition for delete", sql.toString());
                }
                sql.append(" WHERE ").append(where.clause);
                break;
        }
        sql.append(";");
        // Logs the whole statement, with its inlined values, at debug level.
        AppDebug.logDebug(TAG, "build sql result ------>>>>>> :" + sql.toString());
        return sql.toString();
    }

}
