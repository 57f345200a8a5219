package com.cybezo.contacts.addcontact.department;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.department.Department;
import com.cybezo.pousheng.R;
import com.cybezo.widget.treelist.view.TreeListViewAdapter;

/**
 * RecyclerView adapter over a department tree; the host decides checked, checkable and current
 * state through the abstract hooks.
 */
public abstract class DepartmentTreeAdapter extends TreeListViewAdapter<Department> {
    private BaseActivity activity;
    ItemClickListener<Department> itemClickListener;
    ItemClickListener<Department> expandClickListener;
    ItemCheckedChangeListener<Department> checkedChangeListener;

    DepartmentTreeAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setOnCheckedChangeListener(ItemCheckedChangeListener<Department> checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setOnItemClickListener(ItemClickListener<Department> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected abstract boolean isChecked(Department department);

    public void setOnExpandClickListener(ItemClickListener<Department> expandClickListener) {
        this.expandClickListener = expandClickListener;
    }

    protected abstract boolean isCheckable(Department department);

    protected abstract boolean isCurrent(Department department);

    /**
     * A null department is ignored rather than passed to removeNode.
     */
    void collapseDepartment(Department department) {
        if (department != null) {
            removeNode(department);
        }
    }

    public void refreshDepartment(Department department) {
        // A department not in the list gives -1 and nothing is notified; the bound check also
        // guards against an item count that differs from the list size.
        int position = getItems().indexOf(department);
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Department department = getItem(position);
        DepartmentItemHolder viewHolder = (DepartmentItemHolder) holder;
        // Listeners capture the position at bind time; after inserts or removals above this row
        // they may report a stale position until the row is rebound.
        viewHolder.bind(department,
                this.isExpanded(department),
                this.getDepth(department),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandClickListener != null) {
                            // The view argument is always null, so listeners must not rely on it.
                            expandClickListener.onItemClick(null, department, position);

                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(null, department, position);

                        }
                    }
                },
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (checkedChangeListener != null) {
                            checkedChangeListener.onItemCheckedChanged(null, department, position, isChecked);

                        }
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DepartmentItemHolder(this, LayoutInflater.from(activity).inflate(R.layout
                .department_select_tree_item, parent, false));
    }
}
