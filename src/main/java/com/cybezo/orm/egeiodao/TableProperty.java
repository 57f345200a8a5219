package com.cybezo.orm.egeiodao;

/**
 * Holder for the per-table Property sets, which live in the sibling classes.
 */
public class TableProperty {
}
