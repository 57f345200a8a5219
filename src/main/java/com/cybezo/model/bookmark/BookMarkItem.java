/*
 * Models one bookmark entry whose item_type string names a BookMarkType and decides which attached
 * object matters: own or collab count data, a JSON item, a user, a department or an enterprise.
 * New entries get a default id, a top of 0 and a creation time in seconds, and the two-argument
 * constructor also attaches count data. isForbidden and setMarked dispatch to whichever attached
 * object the type or a non-null field selects.
 */
package com.cybezo.model.bookmark;

import com.cybezo.model.Enterprise;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookMarkItem implements IBookMarkBean, IBookMarkForbiddenBean, Serializable {
    long id, created_at, item_id, top;
    Data collab, own;
    String item_type, item_name;

    JSONItem item;
    User user;
    Department department;
    Enterprise enterprise;

    public BookMarkItem() {
        // With hashCode not overridden, the default id is Object's identity hash until setId
        // replaces it.
        setId(hashCode());
        setTop(0);
        // Divided by 1000 so created_at is in seconds, not milliseconds.
        setCreated_at(System.currentTimeMillis() / 1000);
    }

    public BookMarkItem(BookMarkType item_type) {
        this();
        this.item_type = item_type.name();
    }

    public BookMarkItem(BookMarkType item_type, int item_count) {
        this(item_type);
        // Only the collab type stores the count in collab; every other type, file or user
        // included, stores it in own.
        if (item_type == BookMarkType.collab) {
            setCollab(new Data(item_count));
        } else {
            setOwn(new Data(item_count));
        }
    }

    @Override
    public BookMarkType getBookMarkType() {
        // Enum.valueOf throws IllegalArgumentException when item_type is not an exact BookMarkType
        // name, and NullPointerException when it is null.
        return BookMarkType.valueOf(item_type);
    }

    public Data getCollab() {
        return collab;
    }

    public long getCreated_at() {
        return created_at;
    }

    public Department getDepartment() {
        return department;
    }

    public Enterprise getEnterprise() {
        return enterprise;
    }

    public long getId() {
        return id;
    }

    public JSONItem getItem() {
        return item;
    }

    @Override
    public long getItemId() {
        return item_id;
    }

    public long getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_type() {
        return item_type;
    }

    public Data getOwn() {
        return own;
    }

    public long getTop() {
        return top;
    }

    public User getUser() {
        return user;
    }

    @Override
    public boolean isForbidden() {
        boolean isForbidden = false;
        // Types with no case here fall to default and report not forbidden.
        switch (getBookMarkType()) {
            case own:
                // Own counts as forbidden only when its data exists and carries the flag, so
                // missing data means allowed, the reverse of the other cases.
                isForbidden = getOwn() != null && getOwn().is_forbidden();
                break;
            case file:
            case folder:
                // A file or folder is forbidden unless its item is present with at least one
                // permission entry.
                isForbidden = getItem() == null || getItem().permissions == null || getItem().permissions.length == 0;
                break;
            case user:
                isForbidden = (getUser() == null || getUser().isForbidden());
                break;
            case department:
                isForbidden = (getDepartment() == null || getDepartment().isForbidden());
                break;
            case enterprise:
                isForbidden = (getEnterprise() == null || getEnterprise().isForbidden());
                break;
            default:
                break;
        }
        return isForbidden;
    }

    public boolean isTop() {
        // Any positive top value pins the entry; the constructors set 0.
        return top > 0;
    }

    public boolean isType(BookMarkType... bookMarkTypes) {
        // A null array matches nothing, and names are compared exactly against item_type.
        if (bookMarkTypes != null) {
            for (int i = 0; i < bookMarkTypes.length; i++) {
                if (bookMarkTypes[i].name().equals(item_type)) return true;
            }
        }
        return false;
    }

    public void setCollab(Data collab) {
        this.collab = collab;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public void setEnterprise(Enterprise enterprise) {
        this.enterprise = enterprise;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItem(JSONItem item) {
        this.item = item;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    @Override
    public void setMarked(boolean marked) {
        // Only the first non-null of department, item, enterprise and user receives the flag, in
        // that order; with none set the call does nothing.
        if (department != null)
            department.setMarked(marked);
        else if (item != null)
            item.setMarked(marked);
        else if (enterprise != null)
            enterprise.setMarked(marked);
        else if (user != null)
            user.setMarked(marked);
    }

    public void setOwn(Data own) {
        this.own = own;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static class Data implements Serializable {

        /**
         * Gson fills item_count from either an item_count or a folder_count key.
         */
        @SerializedName(value = "item_count", alternate = {"folder_count"})
        int item_count;
        boolean is_forbidden;

        public Data() {
        }

        public Data(int item_count) {
            this.item_count = item_count;
        }

        public int getItem_count() {
            return item_count;
        }

        public boolean is_forbidden() {
            return is_forbidden;
        }

        public void setItem_count(int item_count) {
            this.item_count = item_count;
        }

        public void set_forbidden(boolean is_forbidden) {
            this.is_forbidden = is_forbidden;
        }
    }
}
