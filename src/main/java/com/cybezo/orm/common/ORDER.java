/*
 * Sort directions; QueryCondition writes the constant's name into ORDER BY.
 */
package com.cybezo.orm.common;

public enum ORDER {
    DESC, ASC
}
