/*
 * Builds the flat row list for a department view that shows child departments and then files. The
 * row order is an optional search bar, the departments, an expand row, a divider, and then the
 * base items. setDepartments and setBaseItems only store data, and setHideSearch only sets a flag,
 * so refreshElements must run before the rows change. setExpanded rebuilds the rows immediately,
 * and addItem patches the current rows in place without a rebuild.
 */
package com.cybezo.department.adapter;

import android.content.Context;

import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentChildrenAndFoldersAdapter extends EmptyableListDelegationAdapter<Serializable> {
    private final List<Department> departments = new ArrayList<Department>();
    private final List<BaseItem> items = new ArrayList<BaseItem>();
    private boolean expanded = false;
    private boolean hideSearch;
    private Context context;

    public DepartmentChildrenAndFoldersAdapter(Context context) {
        this.context = context;
    }

    /**
     * Places the new item at the head of the item section, which always ends the list. Example:
     * search, 3 departments, expand row and divider make 6 rows; with 4 items the list has 10
     * rows, and 10 - 4 = 6 is the first item slot. Only that position is notified, so this works
     * only on the list the adapter is showing.
     */
    public void addItem(BaseItem item) {
        List<Serializable> serializables = getItems();
        int index = serializables.size() - items.size();
        serializables.add(index, item);
        items.add(0, item);
        notifyItemInserted(index);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        refreshElements();
    }

    public void setHideSearch(boolean hideSearch) {
        this.hideSearch = hideSearch;
    }

    public void setDepartments(List<Department> mDepartments) {
        departments.clear();
        if (mDepartments != null) {
            departments.addAll(mDepartments);
        }
    }

    @Override
    public boolean isEmpty() {
        // Counts only real data; the search, expand and divider rows never make the list
        // non-empty.
        return departments.size() + items.size() <= 0;
    }

    public void refreshElements() {
        List<Serializable> elements = new ArrayList<Serializable>();
        //搜索栏
        if (!hideSearch)
            elements.add(new SearchElement(context.getString(R.string.search_files), R.drawable.vc_sort));
        // 部门列表
        int departmentSize = departments.size();
        if (departmentSize > 0) {
            // Example: 5 departments, collapsed, adds the first 3, then ExpandElement(false, 5),
            // then a divider. With exactly 3 departments all are shown and no expand row appears.
            if (!expanded && departmentSize > 3) {
                elements.addAll(departments.subList(0, 3));
            } else {
                elements.addAll(departments);
            }
            // 显示展开栏
            if (departmentSize > 3)
                elements.add(new ExpandElement(expanded, departmentSize));
            // 部门分割线
            elements.add(new DividerElement());
        }
        elements.addAll(items);
        // Replaces every row, so any earlier addItem insertions survive only through the items
        // list.
        setItems(elements);
    }

    public void setBaseItems(List<BaseItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Returns the live list; changing it changes what the next refreshElements shows.
     */
    public List<BaseItem> getBaseItems() {
        return items;
    }
}
