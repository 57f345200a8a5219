/*
 * Kinds of SQL statement that QueryBuilder can generate, one switch case each.
 */
package com.cybezo.orm.common;

public enum OPERATOR {
    QUERY, DELETE, UPDATE, INSERT, COUNT, REPLACE
}
