/*
 * Collects ORDER BY and LIMIT/OFFSET settings for a query and renders them as a suffix that starts
 * with a space, or as an empty string when nothing is set. Fields stay null until set, which lets
 * merge tell set fields from unset ones.
 */
package com.cybezo.orm.common;

import android.text.TextUtils;

import com.cybezo.orm.egeiodao.Property;

public class QueryCondition extends Condition {

    private String orderColumn;
    private ORDER order;
    private Integer limit;
    private Integer offset;

    public QueryCondition() {
        super();
    }

    /**
     * 限制条数，起始索引为0
     */
    public QueryCondition limit(int limit) {
        // Also sets offset to 0, which replaces an offset from an earlier QueryCondition when this
        // one is merged after it.
        return this.limitOffset(limit, 0);
    }

    /**
     * @param offset 起始索引，0表示从第0条开始
     */
    public QueryCondition limitOffset(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
        return this;
    }

    public QueryCondition merge(QueryCondition cond) {
        if (cond.orderColumn != null) {
            orderColumn = cond.orderColumn;
        }
        if (cond.order != null) {
            order = cond.order;
        }
        if (cond.limit != null) {
            limit = cond.limit;
        }
        if (cond.offset != null) {
            offset = cond.offset;
        }
        return this;
    }

    public QueryCondition orderBy(Property property, ORDER order) {
        // Takes the property's column name; a null order is later written as ASC, e.g. " ORDER BY
        // col ASC".
        orderColumn = property.columnName;
        this.order = order;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(orderColumn)) {
            builder.append(" ORDER BY ").append(orderColumn);
            if (order == null) {
                builder.append(" ").append(ORDER.ASC.name());
            } else {
                builder.append(" ").append(order.name());
            }
        }
        // A limit of 0 or less drops paging, offset included. The offset is written only when
        // positive: limitOffset(20, 40) gives " LIMIT 20 OFFSET 40", and limitOffset(20, 0) gives
        // " LIMIT 20".
        if (limit != null && limit > 0) {
            builder.append(" LIMIT ").append(limit);

            if (offset != null && offset > 0) {
                builder.append(" OFFSET ");
                if (offset != -1) {
                    builder.append(offset);
                } else {
                    builder.append(0);
                }
            }
        }
        return builder.toString();
    }
}
