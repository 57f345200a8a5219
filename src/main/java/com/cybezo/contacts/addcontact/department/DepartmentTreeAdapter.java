/*
 * Binds departments from a tree list into rows showing an expand arrow or spinner, an indent by
 * depth, the name, a member count and a checkbox. Subclasses decide per department whether it is
 * checked, checkable or currently loading. The adapter keeps no selection state itself; it only
 * forwards arrow, name and checkbox events to the listeners the fragment registers. Tree
 * structure, depth and expansion come from TreeListViewAdapter.
 */
package com.cybezo.contacts.addcontact.department;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.department.Department;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.treelist.view.TreeListViewAdapter;
import com.cybezo.widget.utils.ViewUtils;

public abstract class DepartmentTreeAdapter extends TreeListViewAdapter<Department> {
    private BaseActivity activity;
    /**
     * Listeners are optional: each row callback checks for null, so an unset listener makes that
     * action a no-op.
     */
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
     * A null department is ignored; otherwise the node is removed through the base tree adapter,
     * which is how expanded branches close.
     */
    void collapseDepartment(Department department) {
        if (department != null) {
            removeNode(department);
        }
    }

    /**
     * indexOf gives -1 for a department not in the list, so only rows present in the list are
     * rebound. Departments are matched with equals.
     */
    public void refreshDepartment(Department department) {
        int position = getItems().indexOf(department);
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Department department = getItem(position);
        DepartmentItemHolder viewHolder = (DepartmentItemHolder) holder;
        viewHolder.bind(department,
                this.isExpanded(department),
                this.getDepth(department),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandClickListener != null) {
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

    static class DepartmentItemHolder extends RecyclerView.ViewHolder {
        @ViewBind(viewId = R.id.icon)
        private ImageView iconView;
        @ViewBind(viewId = R.id.name)
        private TextView nameView;
        @ViewBind(viewId = R.id.info)
        private TextView infoView;
        @ViewBind(viewId = R.id.radioSelected)
        CheckBox checkBox;
        @ViewBind(viewId = R.id.checkbox_area)
        private View checkboxArea;
        @ViewBind(viewId = R.id.progress)
        private View progressView;

        private int indentOffset;
        private Context context;

        public DepartmentItemHolder(DepartmentTreeAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            ViewBinder.injectViews(this, itemView);
            context = itemView.getContext();
            // Pixels of left indent per tree level.
            indentOffset = context.getResources().getDimensionPixelOffset(R.dimen
                    .goto_department_item_offset);
        }

        public void bind(final Department department, boolean expanded, int level, View
                .OnClickListener onClickListener, View
                .OnClickListener onNameClickListener, CompoundButton.OnCheckedChangeListener
                onCheckedChangeListener) {
            nameView.setText(department.getName());
            nameView.setOnClickListener(onNameClickListener);
            infoView.setText(context.getString(R.string.member_by_count_with_bracket, department.getUser_count()));
            boolean hasChildren = department.has_children_departments();
            // The arrow points down when expanded and right otherwise; rows without child
            // departments get the faint black_20 tint.
            ViewUtils.setImageTintRes(iconView, expanded ? R.drawable.vector_arrow_expand_down : R.drawable
                            .vector_arrow_expand_right,
                    hasChildren ? R.color
                            .black : R.color.black_20);
            // The indent grows with depth: for example, an offset of 24 px at level 2 gives 48 px
            // of left padding.
            itemView.setPadding(indentOffset * (level ), 0, 0, 0);
            // Only rows with child departments respond to a tap on the row; leaf rows get no click
            // listener.
            itemView.setOnClickListener(hasChildren ? onClickListener : null);
            // The listener is detached before setChecked because setChecked fires it. Otherwise a
            // recycled holder would report the bound state as a user change to the previous row's
            // listener.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(adapter.isChecked(department));
            boolean checkable = adapter.isCheckable(department);
            checkBox.setEnabled(checkable);
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
            // Tapping the area around the box flips the checkbox, and that change goes through the
            // listener set just above.
            checkboxArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            // This must come after setOnClickListener, which makes a view clickable, so that a
            // non-checkable row's area stays inert.
            checkboxArea.setClickable(checkable);
            // While the row's department is being fetched, the spinner takes the arrow's place.
            boolean isCurrent = adapter.isCurrent(department);
            progressView.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
            iconView.setVisibility(isCurrent ? View.GONE : View.VISIBLE);
        }

        /**
         * Set in the constructor and used by bind for the abstract per-department checks.
         */
        final DepartmentTreeAdapter adapter;
    }
}
