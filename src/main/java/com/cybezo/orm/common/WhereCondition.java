/*
 * Builds the clause as one growing string: equalTo, notEqualTo and inValues format an expression
 * and pass it to and, while andCondition and orCondition merge another condition's whole clause.
 * An empty clause is replaced rather than joined, so the first call sets it.
 */
package com.cybezo.orm.common;

import android.text.TextUtils;

/**
 * The WHERE part of a statement. Each comparison is ANDed onto the clause; andCondition and
 * orCondition combine whole conditions. The methods change this condition and return it.
 * Values are written through Condition.formatValue, as QueryBuilder inlines the clause.
 */
public class WhereCondition extends Condition {

    /**
     * Null until the first expression is added; toString returns it unchanged, so a condition with
     * nothing added yields null.
     */
    public String clause;

    public WhereCondition() {
        super();
    }

    public WhereCondition equalTo(String column, Object value) {
        return compare(column, " = ", value);
    }

    public WhereCondition notEqualTo(String column, Object value) {
        return compare(column, " <> ", value);
    }

    public WhereCondition inValues(String column, Object... values) {
        StringBuilder expression = new StringBuilder(column).append(" IN (");
        // A null or empty array still produces "column IN ()".
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    expression.append(",");
                }
                appendValue(expression, values[i]);
            }
        }
        expression.append(")");
        return and(expression.toString());
    }

    public WhereCondition andCondition(WhereCondition condition) {
        if (condition != null && !TextUtils.isEmpty(condition.clause)) {
            clause = TextUtils.isEmpty(clause) ? condition.clause : "(" + clause + ") AND (" + condition.clause + ")";
        }
        return this;
    }

    public WhereCondition orCondition(WhereCondition condition) {
        if (condition != null && !TextUtils.isEmpty(condition.clause)) {
            // An empty or null other condition leaves this clause as it is; clause "a = 1" OR'd
            // with "b = 2" becomes "(a = 1) OR (b = 2)".
            clause = TextUtils.isEmpty(clause) ? condition.clause : "(" + clause + ") OR (" + condition.clause + ")";
        }
        return this;
    }

    private WhereCondition compare(String column, String operator, Object value) {
        StringBuilder expression = new StringBuilder(column).append(operator);
        appendValue(expression, value);
        return and(expression.toString());
    }

    private WhereCondition and(String expression) {
        // Wrapping the earlier clause keeps an OR grouped: "(a = 1) OR (b = 2)" then equalTo("c",
        // 3) gives "((a = 1) OR (b = 2)) AND c = 3".
        clause = TextUtils.isEmpty(clause) ? expression : "(" + clause + ") AND " + expression;
        return this;
    }

    @Override
    public String toString() {
        return clause;
    }
}
